/*
 * Event holding a routing MAC address as a raw byte array. The caller's array is kept by reference
 * and returned unchanged, without null or length checks.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class RoutingMacAddressEvent extends BaseExternalEvent implements ExtTag {

    private byte[] routingMacAddress;

    public RoutingMacAddressEvent(byte[] routingMacAddress){
        this.routingMacAddress = routingMacAddress;
    }

    public byte[] getRoutingMacAddress(){
        return routingMacAddress;
    }
}
