// Stand-in for the hearing device (on Robolectric's Bluetooth shadows): one entry of the device's
// own paired-device list, as it reports it in DEVICE_MANAGEMENT LIST_DEVICES and INFO replies.
package standin;

public final class PairedDevice {
    private final String macAddress;
    private String name;
    private boolean connected;
    private boolean local;
    private boolean makerProduct;
    private int productId;
    private int productVariant;
    private boolean speaker;

    public PairedDevice(String macAddress, String name, boolean connected, boolean local) {
        this.macAddress = macAddress.toUpperCase(java.util.Locale.ROOT);
        this.name = name;
        this.connected = connected;
        this.local = local;
    }

    public synchronized String getMacAddress() { return macAddress; }
    public synchronized String getName() { return name; }
    public synchronized void setName(String name) { this.name = name; }
    public synchronized boolean isConnected() { return connected; }
    public synchronized void setConnected(boolean connected) { this.connected = connected; }
    public synchronized boolean isLocal() { return local; }
    public synchronized void setLocal(boolean local) { this.local = local; }
    public synchronized boolean isMakerProduct() { return makerProduct; }
    public synchronized int getProductId() { return productId; }
    public synchronized int getProductVariant() { return productVariant; }
    public synchronized boolean isSpeaker() { return speaker; }

    /** Marks the entry as one of the device maker's own products, which adds id and variant to its INFO reply. */
    public synchronized void setProduct(int productId, int productVariant, boolean speaker) {
        this.makerProduct = true;
        this.productId = productId;
        this.productVariant = productVariant;
        this.speaker = speaker;
    }

    byte[] macBytes() {
        return Bytes.mac(macAddress);
    }

    @Override
    public String toString() {
        return "PairedDevice{" + macAddress + ", " + name + (connected ? ", connected" : "") + (local ? ", local" : "") + "}";
    }
}
