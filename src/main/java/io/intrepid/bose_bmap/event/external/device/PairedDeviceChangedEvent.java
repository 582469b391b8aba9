package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.DiscoveredDevice;

/**
 * Event holding two final DiscoveredDevice references, the current paired device and oldDevice.
 * Both are returned exactly as given, and nothing stops either from being null.
 */
public class PairedDeviceChangedEvent extends BaseExternalEvent implements ExtTag {

    private final DiscoveredDevice pairedDevice;
    private final DiscoveredDevice oldDevice;

    public PairedDeviceChangedEvent(DiscoveredDevice pairedDevice, DiscoveredDevice oldDevice) {
        this.pairedDevice = pairedDevice;
        this.oldDevice = oldDevice;
    }

    public DiscoveredDevice getPairedDevice() {
        return pairedDevice;
    }

    public DiscoveredDevice getOldDevice() {
        return oldDevice;
    }
}
