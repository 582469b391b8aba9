/*
 * A Runnable the handler stores as its pending task. Running it, after the firmware-version reply,
 * calls the handler's reportConnected.
 */
package io.intrepid.bose_bmap.model.handlers;

final class ProductInfoTask implements Runnable {

    private final ProductInfoPacketHandler owner;

    private ProductInfoTask(ProductInfoPacketHandler owner) {
        this.owner = owner;
    }

    public static Runnable create(ProductInfoPacketHandler owner) {
        return new ProductInfoTask(owner);
    }

    @Override
    public void run() {
        owner.reportConnected();
    }
}
