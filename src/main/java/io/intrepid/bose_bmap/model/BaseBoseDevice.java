/*
 * Holds a device's identity and capabilities: protocol version, product type and id, variant,
 * image resource id, name and MAC address. The class is serializable, and Gson annotations pin
 * each JSON key. Subclasses fill the protected fields directly; public setters exist only for the
 * music-sharing flag, product id, variant, drawable id and name. The version, product type and
 * both MAC forms have no setter, so only subclass or deserialization code sets them.
 */
package io.intrepid.bose_bmap.model;

import com.google.gson.annotations.SerializedName;

import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.ProductType;

import java.io.Serializable;

public abstract class BaseBoseDevice implements Serializable {

    @SerializedName("bmapVersion")
    protected Version bmapVersion;
    @SerializedName("productType")
    protected ProductType productType;
    @SerializedName("supportsMusicSharing")
    protected boolean supportsMusicSharing;
    @SerializedName("boseProductId")
    protected BoseProductId boseProductId;
    @SerializedName("productVariant")
    protected int productVariant;
    @SerializedName("productDrawableId")
    protected int productDrawableId;
    @SerializedName("deviceName")
    protected String deviceName;
    /**
     * The raw bytes and the formatted string are stored independently; nothing in this class
     * derives one from the other or keeps them in sync.
     */
    @SerializedName("macAddressBytes")
    protected byte[] macAddressBytes;
    @SerializedName("formattedMacAddress")
    protected String formattedMacAddress;

    public Version getBmapVersion() {
        return bmapVersion;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setSupportsMusicSharing(boolean supportsMusicSharing) {
        this.supportsMusicSharing = supportsMusicSharing;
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

    public int getProductDrawableId() {
        return productDrawableId;
    }

    public void setProductDrawableId(int productDrawableId) {
        this.productDrawableId = productDrawableId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes this device's
     * stored address.
     */
    public byte[] getMacAddressBytes() {
        return macAddressBytes;
    }

    public String getFormattedMacAddress() {
        return formattedMacAddress;
    }

    @Override
    public String toString() {
        // bmapVersion.toString() throws NullPointerException when no version is set. The output
        // leaves out productDrawableId and macAddressBytes.
        return "BaseBoseDevice{" +
                "bmapVersion=" + bmapVersion.toString() +
                "productType=" + productType +
                "supportsMusicSharing=" + supportsMusicSharing +
                "boseProductId=" + boseProductId +
                ", productVariant=" + productVariant +
                ", deviceName='" + deviceName + '\'' +
                ", formattedMacAddress='" + formattedMacAddress + '\'' +
                '}';
    }
}
