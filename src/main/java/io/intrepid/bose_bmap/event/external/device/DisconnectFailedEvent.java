/*
 * Event holding the MAC bytes of a device that failed to disconnect. The array is stored by
 * reference and exposed unchanged through its getter.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;

import java.util.Arrays;

public class DisconnectFailedEvent implements ExtTag {

	private byte[] toBeDisconnectedMacAddress;

    public DisconnectFailedEvent(byte []toBeDisconnectedMacAddress){
        this.toBeDisconnectedMacAddress = toBeDisconnectedMacAddress;
    }

    public byte[] getToBeDisconnectedMacAddress() {
        return toBeDisconnectedMacAddress;
    }

	@Override
	public String toString() {
		// Arrays.toString prints each byte signed, e.g. 0xFF as -1. A null array prints as "null"
		// rather than throwing.
		return "DisconnectFailedEvent{" +
				"Failed to disconnect: toBeDisconnectedMacAddress=" + Arrays.toString(toBeDisconnectedMacAddress) +
				"}";
	}
}
