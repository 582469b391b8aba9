/*
 * Event holding the connected MAC address bytes by reference, with no null or length check.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;

import java.util.Arrays;

public class ConnectSuccessfulEvent implements ExtTag {

	private byte[] connectedMacAddress;

    public ConnectSuccessfulEvent(byte []connectedMacAddress){
        this.connectedMacAddress = connectedMacAddress;
    }

    public byte[] getConnectedMacAddress() {
        return connectedMacAddress;
    }

	@Override
	public String toString() {
		// Arrays.toString prints signed byte values, so 0xAB shows as -85. A null array prints as
		// "null".
		return "ConnectSuccessfulEvent{" +
				"connectedMacAddress=" + Arrays.toString(connectedMacAddress) +
				"}";
	}
}
