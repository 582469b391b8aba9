/*
 * Event holding a list of paired devices plus a count computed once at construction. The count
 * covers devices that are connected and not Bose products.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.DiscoveredDevice;

import java.util.List;

public class PairedDeviceListEvent extends BaseExternalEvent implements ExtTag {
    
    private final List<DiscoveredDevice> pairedDeviceList;
    private final int connectedDeviceCount;

    public PairedDeviceListEvent(List<DiscoveredDevice> pairedDeviceList) {
        this.pairedDeviceList = pairedDeviceList;
        int connectedCount = 0;
        // Counts only connected non-Bose devices. For a connected Bose device, a connected phone
        // and a disconnected laptop, the count is 1. A null list throws NullPointerException here.
        for(DiscoveredDevice device : pairedDeviceList) {
        	if(device.isConnected() && !device.isBoseProduct()) {
        		connectedCount++;
        	}
        }
        // Fixed at construction, so later changes to the list or to a device's state do not update
        // the count.
        connectedDeviceCount = connectedCount;
    }

    public List<DiscoveredDevice> getPairedDeviceList() {
		return pairedDeviceList;
	}
    
    public int getConnectedDeviceCount() {
		return connectedDeviceCount;
	}

	@Override
	public String toString() {
		return "PairedDeviceListEvent{" +
		       "pairedDeviceList=" + pairedDeviceList +
		       ", connectedDeviceCount=" + connectedDeviceCount +
		       '}';
	}
}
