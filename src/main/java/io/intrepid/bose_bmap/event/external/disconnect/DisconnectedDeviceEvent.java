package io.intrepid.bose_bmap.event.external.disconnect;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.SubTag;

/**
 * Carries only the name it was given; nothing here checks it for null or empty.
 */
public class DisconnectedDeviceEvent implements SubTag, ExtTag {

    private String disconnectedDeviceName;

    public DisconnectedDeviceEvent(String disconnectedDeviceName) {
        this.disconnectedDeviceName = disconnectedDeviceName;
    }

    public String getDisconnectedDeviceName() {
        return disconnectedDeviceName;
    }
}
