/*
 * Event holding a list of byte arrays, one per MAC address; the getter returns the same list
 * reference the constructor received, with no copy made.
 */
package io.intrepid.bose_bmap.event.external.device3;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

import java.util.List;

public class ComponentDevicesEvent extends BaseExternalEvent implements ExtTag {
    private List<byte[]> macAddressList;

    public ComponentDevicesEvent(List<byte[]> macAddressList) {
        this.macAddressList = macAddressList;
    }

    public List<byte[]> getMacAddressList() {
        return macAddressList;
    }

    @Override
    public String toString() {
        // List.toString calls each element's toString, so each byte array prints as type-and-hash
        // text such as [B@ plus a hex hash, not as its bytes.
        return "ComponentDevicesEvent{" +
                "macAddressList=" + macAddressList +
                '}';
    }


}
