/*
 * Carries the MAC address string of a device reported as in range, set once in the constructor and
 * exposed through a getter; toString renders it for logs.
 */
package io.intrepid.bose_bmap.event.external.device2;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class DeviceInRangeEvent extends BaseExternalEvent implements ExtTag {
    private String deviceMacAddress;

    public DeviceInRangeEvent(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    /**
     * The getter is named getInRangeDeviceMacAddress, unlike getDeviceMacAddress on
     * DeviceOutOfRangeEvent, so code handling both events must call different names.
     */
    public String getInRangeDeviceMacAddress() {
        return deviceMacAddress;
    }

    @Override
    public String toString() {
        return "DeviceInRangeEvent{" +
                "deviceMacAddress='" + deviceMacAddress + '\'' +
                '}';
    }
}
