/*
 * Wraps a device name string in a Version object once, at construction; unlike its neighbours it
 * extends no base event class.
 */
package io.intrepid.bose_bmap.event.external.device3;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.model.Version;

public class DeviceNameEvent implements ExtTag {

    public final Version device;

    public DeviceNameEvent(String deviceName) {
        device = new Version(deviceName);
    }
}
