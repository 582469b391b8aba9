/*
 * Carries the MAC address string of a device reported as out of range; it mirrors
 * DeviceInRangeEvent except for the getter name.
 */
package io.intrepid.bose_bmap.event.external.device2;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class DeviceOutOfRangeEvent extends BaseExternalEvent implements ExtTag {
    private String deviceMacAddress;

    public DeviceOutOfRangeEvent(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    /**
     * Returns whatever string the constructor received, including null; nothing here checks its
     * format.
     */
    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    @Override
    public String toString() {
        return "DeviceOutOfRangeEvent{" +
                "deviceMacAddress='" + deviceMacAddress + '\'' +
                '}';
    }
}
