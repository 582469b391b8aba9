/*
 * Event holding the MAC bytes of a device whose removal failed. The array is kept by reference and
 * returned unchanged, with no null or length check.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;

import java.util.Arrays;

public class RemoveDeviceFailedEvent implements ExtTag {

    private byte[] toBeRemovedMacAddress;

    public RemoveDeviceFailedEvent(byte[] toBeRemovedMacAddress){
        this.toBeRemovedMacAddress = toBeRemovedMacAddress;
    }

    public byte[] getToBeRemovedMacAddress() {
        return toBeRemovedMacAddress;
    }

	@Override
	public String toString() {
		// Prints the bytes signed through Arrays.toString, so 0xFE shows as -2 and a null array
		// shows as "null".
		return "RemoveDeviceFailedEvent{" +
				"toBeRemovedMacAddress=" + Arrays.toString(toBeRemovedMacAddress) +
				'}';
	}
}
