package io.intrepid.bose_bmap.model;

import com.google.gson.annotations.SerializedName;

import io.intrepid.bose_bmap.model.enums.BoseProductId;

/**
 * This class represents a Bmap device for the find-my-device API. Given this,
 * it has a much smaller set of information about itself.
 */

public class FindMyBoseDevice extends BaseBoseDevice {

    /**
     * The role is stored under the JSON key "fmbType".
     */
    public enum DeviceRole {
        MASTER,
        PUPPET
    }

    @SerializedName("fmbType") private DeviceRole type;

    /**
     * The lastKnown values stay 0 until set. Neither constructor fills them, so a 0 here can mean
     * "never reported".
     */
    @SerializedName("lastKnownBatteryLevel") private int lastKnownBatteryLevel;
    @SerializedName("lastKnownLocationLatitude") private double lastKnownLocationLatitude;
    @SerializedName("lastKnownLocationLongitude") private double lastKnownLocationLongitude;
    @SerializedName("lastKnownTimestamp") private long lastKnownTimestamp;
    @SerializedName("lastKnownLocationAccuracy") private double lastKnownLocationAccuracy;

    /**
     * Instantiate this class via a connected device and a device role.
     * The role can be either master or puppet.
     * @param baseBoseDevice basis from which to create the FindMyBoseDevice.
     * @param type Defines the role that the device is playing.
     */
    public FindMyBoseDevice(ConnectedBoseDevice baseBoseDevice,
                            DeviceRole type) {
        this.formattedMacAddress = baseBoseDevice.getFormattedMacAddress();
        this.deviceName = baseBoseDevice.getDeviceName();
        this.boseProductId = baseBoseDevice.getBoseProductId();
        this.productVariant = baseBoseDevice.getProductVariant();

        this.type = type;
    }

    /**
     * Instantiate this class from its identifying fields. This can
     * be used to create a device puppet after establishing a device pair.
     */
    public FindMyBoseDevice(String formattedMacAddress, String deviceName,
                            BoseProductId boseProductId, int productVariant, DeviceRole type) {
        this.formattedMacAddress = formattedMacAddress;
        this.deviceName = deviceName;
        this.boseProductId = boseProductId;
        this.productVariant = productVariant;
        this.type = type;
    }

    public DeviceRole getType() {
        return type;
    }

    public int getLastKnownBatteryLevel() {
        return lastKnownBatteryLevel;
    }

    public double getLastKnownLocationLatitude() {
        return lastKnownLocationLatitude;
    }

    public double getLastKnownLocationLongitude() {
        return lastKnownLocationLongitude;
    }

    public long getLastKnownTimestamp() {
        return lastKnownTimestamp;
    }

    public double getLastKnownLocationAccuracy() {
        return lastKnownLocationAccuracy;
    }

    public void setLastKnownBatteryLevel(int lastKnownBatteryLevel) {
        this.lastKnownBatteryLevel = lastKnownBatteryLevel;
    }

    public void setLastKnownLocationLatitude(double lastKnownLocationLatitude) {
        this.lastKnownLocationLatitude = lastKnownLocationLatitude;
    }

    public void setLastKnownLocationLongitude(double lastKnownLocationLongitude) {
        this.lastKnownLocationLongitude = lastKnownLocationLongitude;
    }

    public void setLastKnownTimestamp(long lastKnownTimestamp) {
        this.lastKnownTimestamp = lastKnownTimestamp;
    }

    public void setLastKnownLocationAccuracy(double lastKnownLocationAccuracy) {
        this.lastKnownLocationAccuracy = lastKnownLocationAccuracy;
    }

    @Override
    public String toString() {
        return "FindMyBoseDevice{" +
                "formattedMacAddress='" + formattedMacAddress + '\'' +
                ", type=" + type +
                ", lastKnownBatteryLevel=" + lastKnownBatteryLevel +
                ", lastKnownLocationLatitude=" + lastKnownLocationLatitude +
                ", lastKnownLocationLongitude=" + lastKnownLocationLongitude +
                ", lastKnownTimestamp=" + lastKnownTimestamp +
                ", lastKnownLocationAccuracy=" + lastKnownLocationAccuracy +
                '}';
    }
}
