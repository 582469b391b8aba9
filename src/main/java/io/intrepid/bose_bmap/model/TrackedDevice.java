/*
 * Pairs a device name and MAC address with a Runnable to be kept with that device. The name can be
 * set only through the constructor and is read back only by toString.
 */
package io.intrepid.bose_bmap.model;

public class TrackedDevice {
    private String deviceName;

    private String macAddress;

    /**
     * Stored and returned as given. Nothing in this class runs it.
     */
    private Runnable runnable;

    public TrackedDevice(String deviceName, String macAddress, Runnable runnable) {
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.runnable   = runnable;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public String toString() {
        return "TrackedDevice{" +
                "deviceName='" + deviceName + '\'' +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }
}
