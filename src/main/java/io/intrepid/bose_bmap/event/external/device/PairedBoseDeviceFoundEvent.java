/*
 * Event wrapping a DiscoveredDevice. It exposes only the device's name through its getter, while
 * toString also reports the product type.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.DiscoveredDevice;

public class PairedBoseDeviceFoundEvent extends BaseExternalEvent implements ExtTag {

    private DiscoveredDevice pairedDevice;

    public PairedBoseDeviceFoundEvent(DiscoveredDevice pairedDevice) {
        this.pairedDevice = pairedDevice;
    }

    public String getPairedBoseDeviceName() {
        // Reads the name from the stored device on every call, so a null device throws
        // NullPointerException here and in toString.
        return pairedDevice.getName();
    }

    @Override
    public String toString() {
        return "Paired Bose Device Found {" +
                "pairedDeviceName= " + pairedDevice.getName() +
                ", productType=" + pairedDevice.getProductType() +
                '}';
    }
}
