package io.intrepid.bose_bmap.event.external.disconnect;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.SubTag;

/**
 * Carries only the MAC address it was given; nothing here checks it for null or empty.
 */
public class DisconnectedDeviceEvent implements SubTag, ExtTag {

    private String disconnectedDeviceMacAddress;

    public DisconnectedDeviceEvent(String disconnectedDeviceMacAddress) {
        this.disconnectedDeviceMacAddress = disconnectedDeviceMacAddress;
    }

    public String getDisconnectedDeviceMacAddress() {
        return disconnectedDeviceMacAddress;
    }
}
