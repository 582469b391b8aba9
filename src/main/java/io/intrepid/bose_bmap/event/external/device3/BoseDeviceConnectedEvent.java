/*
 * Event that wraps one ConnectedBoseDevice, taken in the constructor and returned by a getter. The
 * field has no setter, so it keeps the constructor's value for the life of the event.
 */
package io.intrepid.bose_bmap.event.external.device3;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;

public class BoseDeviceConnectedEvent extends BaseExternalEvent implements ExtTag {
    private ConnectedBoseDevice connectedBoseDevice;

    public BoseDeviceConnectedEvent(ConnectedBoseDevice connectedBoseDevice) {
        this.connectedBoseDevice = connectedBoseDevice;
    }

    public ConnectedBoseDevice getConnectedBoseDevice() {
        return connectedBoseDevice;
    }

    @Override
    public String toString() {
        // The device part of this text comes from ConnectedBoseDevice.toString; a null device
        // prints as "null" under Java string concatenation.
        return "BoseDeviceConnectedEvent{" +
                "connectedBoseDevice=" + connectedBoseDevice +
                '}';
    }
}
