/*
 * Process-wide static registry for the current device command interface and the currently active
 * connected device. PacketLog reads both values to label each logged packet. The fields are plain
 * statics with no synchronization, so readers see whatever was last set.
 */
package io.intrepid.bose_bmap.model;

import io.intrepid.bose_bmap.commands.DeviceApi;

public class BmapConnection {

    private static DeviceApi bmapInterface;
    private static ConnectedBoseDevice activeConnectedDevice;

    public static DeviceApi getBmapInterface() {
        return bmapInterface;
    }

    public static ConnectedBoseDevice getActiveConnectedDevice() {
        return activeConnectedDevice;
    }

    public static void setBmapInterface(DeviceApi bmapInterface) {
        BmapConnection.bmapInterface = bmapInterface;
    }

    public static void clearBmapInterface() {
        BmapConnection.bmapInterface = null;
    }

    public static void setActiveConnectedDevice(ConnectedBoseDevice activeConnectedDevice) {
        BmapConnection.activeConnectedDevice = activeConnectedDevice;
    }

    /**
     * The old device's event bus is unregistered before the reference is dropped, so it stops
     * receiving events. Calling this when nothing is active just leaves the field null.
     */
    public static void disconnectActiveDevice() {
        if(activeConnectedDevice != null) {
            activeConnectedDevice.unregisterEventBus();
        }

        activeConnectedDevice = null;
    }

    /**
     * Devices are matched by formatted MAC string, not by object identity, so a separate object
     * describing the same hardware counts as active.
     */
    public static boolean isActiveDevice(BaseBoseDevice baseBoseDevice) {
        return activeConnectedDevice != null
                && baseBoseDevice.getFormattedMacAddress().equals(activeConnectedDevice.getFormattedMacAddress());
    }
}
