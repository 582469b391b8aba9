/*
 * Event reporting a disconnect being processed, pairing a DisconnectReasonCode with the
 * disconnected device's MAC bytes. It extends BaseExternalEvent, and both values are stored as
 * given with no null check.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.DisconnectReasonCode;

import java.util.Arrays;

public class DisconnectProcessingReceivedEvent extends BaseExternalEvent implements ExtTag {

    private DisconnectReasonCode reasonCode;
    /**
     * Held by reference, so a caller that later changes the array passed in also changes what
     * getDisconnectedMacAddress returns.
     */
    private byte[] disconnectedMacAddress;

    public DisconnectProcessingReceivedEvent(DisconnectReasonCode reasonCode, byte[] disconnectedMacAddress) {
        this.reasonCode = reasonCode;
        this.disconnectedMacAddress = disconnectedMacAddress;
    }

    public byte[] getDisconnectedMacAddress() {
        return disconnectedMacAddress;
    }

    public DisconnectReasonCode getReasonCode() {
        return reasonCode;
    }

    @Override
    public String toString() {
        // String concatenation prints a null reasonCode as "null". Arrays.toString prints bytes
        // signed, so 0x80 appears as -128.
        return "DisconnectProcessingReceivedEvent{" +
                "reasonCode=" + reasonCode +
                ", disconnectedMacAddress=" + Arrays.toString(disconnectedMacAddress) +
                '}';
    }
}
