/*
 * Holds what a Bluetooth scan learns about a device: the base identity fields plus the Bluetooth
 * name, RSSI, pairing and bond state, and the MAC addresses of two paired devices. Instances come
 * only from the nested builder, whose build copies every collected value in one step.
 * ConnectedBoseDevice later copies its identity fields from such a scan result.
 */
package io.intrepid.bose_bmap.model;

import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.ProductType;

public class ScannedDevice extends BaseBoseDevice {
    /**
     * Private, so the builder is the only way to create an instance.
     */
    private ScannedDevice() { }

    /*
    * @return The bluetooth name of the device.
    */
    public String getBluetoothDeviceName() {
        return bluetoothDeviceName;
    }

    /*
    * Wireless signal strength.
    * @return RSSI value.
    */
    public int getRssi() {
        return rssi;
    }

    /**
     * The only setters on the built object are this one and setIsInPairingMode. Every other value
     * is fixed when build runs.
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }


    /**
     * Indicates whether the device is in pairing mode.
     * @return If true, the device is in pairing mode
     */
    public boolean isInPairingMode() {
        return inPairingMode;
    }

    public void setIsInPairingMode(boolean inPairingMode) {
        this.inPairingMode = inPairingMode;
    }

    public boolean isBonded() {
        return bonded;
    }

    public boolean isConnected() {
        return connected;
    }

    public byte[] getPairedDeviceOneMacAddress() {
        return pairedDeviceOneMacAddress;
    }

    public byte[] getPairedDeviceTwoMacAddress() {
        return pairedDeviceTwoMacAddress;
    }

    private String bluetoothDeviceName;
    private int rssi;
    private boolean inPairingMode;
    private boolean bonded;
    private boolean connected;
    private boolean paired;
    /**
     * These six-zero-byte defaults apply only until build runs. build always overwrites both
     * arrays, so a built device holds null here unless the matching builder setter was called.
     */
    private byte[] pairedDeviceOneMacAddress = {0x00,0x00,0x00,0x00,0x00,0x00};
    private byte[] pairedDeviceTwoMacAddress = {0x00,0x00,0x00,0x00,0x00,0x00};

    /**
     * Every setter returns the builder itself so that calls can be chained before build. Values
     * left unset keep Java defaults: null, 0 or false.
     */
    public static final class ScannedDeviceBuilder {
        //BaseBoseDevice fields
        protected Version                source;
        protected ProductType            productType;
        protected boolean                boseProduct;
        protected boolean                paired;
        protected BoseProductId          boseProductId;
        protected int                    productVariant;
        protected String                 deviceName;
        protected byte[]                 macAddressBytes;
        protected String                 formattedMacAddress;

        // ScannedDevice fields
        private String bluetoothDeviceName;
        private int rssi;
        private boolean inPairingMode;
        private boolean bonded;
        private boolean connected;
        private byte[] pairedDeviceOneMacAddress;
        private byte[] pairedDeviceTwoMacAddress;

        public ScannedDeviceBuilder() { }

        /**
         * Ends up in the device's bmapVersion field.
         */
        public ScannedDeviceBuilder setSource(Version source) {
            this.source = source;
            return this;
        }


        public ScannedDeviceBuilder setProductType(ProductType productType) {
            this.productType = productType;
            return this;
        }

        public ScannedDeviceBuilder setPaired(boolean paired) {
            this.paired = paired;
            return this;
        }

        /**
         * Stored by build into supportsMusicSharing.
         */
        public ScannedDeviceBuilder setBoseProduct(boolean boseProduct) {
            this.boseProduct = boseProduct;
            return this;
        }

        public ScannedDeviceBuilder setBoseProductId(BoseProductId boseProductId) {
            this.boseProductId = boseProductId;
            return this;
        }

        public ScannedDeviceBuilder setProductVariant(int productVariant) {
            this.productVariant = productVariant;
            return this;
        }

        public ScannedDeviceBuilder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public ScannedDeviceBuilder setMacAddressBytes(byte[] macAddressBytes) {
            this.macAddressBytes = macAddressBytes;
            return this;
        }

        public ScannedDeviceBuilder setFormattedMacAddress(String formattedMacAddress) {
            this.formattedMacAddress = formattedMacAddress;
            return this;
        }

        public ScannedDeviceBuilder setBluetoothDeviceName(String bluetoothDeviceName) {
            this.bluetoothDeviceName = bluetoothDeviceName;
            return this;
        }

        public ScannedDeviceBuilder setRssi(int rssi) {
            this.rssi = rssi;
            return this;
        }

        public ScannedDeviceBuilder setInPairingMode(boolean inPairingMode) {
            this.inPairingMode = inPairingMode;
            return this;
        }

        public ScannedDeviceBuilder setBonded(boolean bonded) {
            this.bonded = bonded;
            return this;
        }

        public ScannedDeviceBuilder setConnected(boolean connected) {
            this.connected = connected;
            return this;
        }

        /**
         * The array is stored by reference, with no length check.
         */
        public ScannedDeviceBuilder setPairedDeviceOneMacAddress(byte[] pairedDeviceOneMacAddress) {
            this.pairedDeviceOneMacAddress = pairedDeviceOneMacAddress;
            return this;
        }

        public ScannedDeviceBuilder setPairedDeviceTwoMacAddress(byte[] pairedDeviceTwoMacAddress) {
            this.pairedDeviceTwoMacAddress = pairedDeviceTwoMacAddress;
            return this;
        }

        /**
         * Each call creates a new ScannedDevice from the builder's current values, so one builder
         * can produce several devices.
         */
        public ScannedDevice build() {
            ScannedDevice scannedDevice = new ScannedDevice();
            scannedDevice.bmapVersion =           source;
            scannedDevice.productType =         productType;
            scannedDevice.supportsMusicSharing =      boseProduct;
            scannedDevice.paired =              paired;
            scannedDevice.boseProductId =       boseProductId;
            scannedDevice.productVariant =      productVariant;
            scannedDevice.deviceName =          deviceName;
            scannedDevice.macAddressBytes =     macAddressBytes;
            scannedDevice.formattedMacAddress = formattedMacAddress;
            scannedDevice.bluetoothDeviceName = bluetoothDeviceName;
            scannedDevice.rssi =                rssi;
            scannedDevice.inPairingMode =       inPairingMode;
            scannedDevice.bonded =              bonded;
            scannedDevice.connected =           connected;
            scannedDevice.pairedDeviceOneMacAddress = pairedDeviceOneMacAddress;
            scannedDevice.pairedDeviceTwoMacAddress = pairedDeviceTwoMacAddress;
            return scannedDevice;
        }
    }
}
