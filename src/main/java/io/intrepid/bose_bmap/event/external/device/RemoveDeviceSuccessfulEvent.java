/*
 * Event holding the MAC bytes of a removed device. Unlike RemoveDeviceFailedEvent, it extends
 * BaseExternalEvent, and the array is stored by reference without checks.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

import java.util.Arrays;

public class RemoveDeviceSuccessfulEvent extends BaseExternalEvent implements ExtTag {

    private byte[] removedMacAddress;

    public RemoveDeviceSuccessfulEvent(byte[] removedMacAddress){
        this.removedMacAddress = removedMacAddress;
    }

    public byte[] getRemovedMacAddress(){
        return removedMacAddress;
    }

	@Override
	public String toString() {
		// Arrays.toString tolerates a null array, printing "null". Each byte prints as a signed
		// decimal, e.g. 0x9C as -100.
		return "RemoveDeviceSuccessfulEvent{" +
				"removedMacAddress=" + Arrays.toString(removedMacAddress) +
				'}';
	}
}
