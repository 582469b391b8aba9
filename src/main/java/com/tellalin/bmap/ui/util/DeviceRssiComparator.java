/*
 * Sorts scanned devices so that those whose formatted MAC address is in the given set come first,
 * then by signal strength, strongest first.
 */
package com.tellalin.bmap.ui.util;

import java.util.Comparator;
import java.util.Set;

import io.intrepid.bose_bmap.model.ScannedDevice;

public class DeviceRssiComparator implements Comparator {

    private Set<String> macAddresses;

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByPriority((ScannedDevice) lhs, (ScannedDevice) rhs);
    }

    public DeviceRssiComparator(Set<String> macAddresses){
        this.macAddresses = macAddresses;
    }

    /**
     * When exactly one device is in the set it sorts first; when both or neither are, rhs is
     * compared to lhs so a higher RSSI wins, e.g. -40 sorts before -70.
     */
    public int compareByPriority(final ScannedDevice lhs, final ScannedDevice rhs) {
        if(this.macAddresses.contains(lhs.getFormattedMacAddress()) && !this.macAddresses.contains(rhs.getFormattedMacAddress())){
            return -1;
        } else if(this.macAddresses.contains(rhs.getFormattedMacAddress()) && !this.macAddresses.contains(lhs.getFormattedMacAddress())) {
            return 1;
        } else {
            Integer lhsRssi = lhs.getRssi();
            return ((Integer) rhs.getRssi()).compareTo(lhsRssi);
        }
    }
}
