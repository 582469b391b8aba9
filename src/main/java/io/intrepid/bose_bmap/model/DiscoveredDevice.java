/*
 * Mutable record of one device as listed by a Bose device, such as an entry of a
 * PairedDeviceListEvent or a PairedDeviceChangedEvent. The MAC address is fixed at construction,
 * while the connection flags, name and product details are filled in later by setters, together
 * with the outcome of an info query.
 */
package io.intrepid.bose_bmap.model;

import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.ProductType;

public class DiscoveredDevice {
    public DiscoveredDevice(byte[] macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Set only by the constructor, with no setter. The caller's array is stored by reference.
     */
    private byte[] macAddress;

    private boolean connected;

    private boolean localDevice;

    private String name;

    private boolean boseProduct;

    private ProductType productType;

    private BoseProductId boseProductId;

    private int productVariant;

    /**
     * Null unless an error was stored through setInfoQueryError.
     */
    private BmapPacket.ERROR infoQueryError;

    /**
     * False by default. Records through setInfoReturned whether the info query returned data.
     */
    private boolean infoReturned;

    public byte[] getMacAddress() {
        return macAddress;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLocalDevice() {
        return localDevice;
    }

    public void setLocalDevice(boolean localDevice) {
        this.localDevice = localDevice;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBoseProduct() {
        return boseProduct;
    }

    public void setBoseProduct(boolean boseProduct) {
        this.boseProduct = boseProduct;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public BoseProductId getBoseProductId() {
        return boseProductId;
    }

    public void setBoseProductId(BoseProductId boseProductId) {
        this.boseProductId = boseProductId;
    }

    public int getProductVariant() {
        return productVariant;
    }

    public void setProductVariant(int productVariant) {
        this.productVariant = productVariant;
    }

    public boolean isInfoReturned() {
        return infoReturned;
    }

    public void setInfoReturned(boolean infoReturned) {
        this.infoReturned = infoReturned;
    }

    /**
     * True only when both the Bose-product flag and the connected flag are set. Both start as
     * false.
     */
    public boolean isBoseProductConnected(){
        return boseProduct && connected;
    }

    public BmapPacket.ERROR getInfoQueryError() {
        return infoQueryError;
    }

    public void setInfoQueryError(BmapPacket.ERROR infoQueryError) {
        this.infoQueryError = infoQueryError;
    }
}
