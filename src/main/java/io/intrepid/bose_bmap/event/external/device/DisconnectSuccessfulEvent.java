/*
 * Holds the same reason code and MAC bytes as DisconnectProcessingReceivedEvent. It implements
 * ExtTag directly instead of extending BaseExternalEvent, and stores both values unchecked.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.model.enums.DisconnectReasonCode;

import java.util.Arrays;

public class DisconnectSuccessfulEvent implements ExtTag {

    private DisconnectReasonCode reasonCode;
    private byte[] disconnectedMacAddress;

    public DisconnectSuccessfulEvent(DisconnectReasonCode reasonCode, byte[] disconnectedMacAddress) {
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
        // Safe for null fields, since concatenation and Arrays.toString both print "null". Bytes
        // appear signed, e.g. 0xC0 as -64.
        return "DisconnectSuccessfulEvent{" +
                "reasonCode=" + reasonCode +
                ", disconnectedMacAddress=" + Arrays.toString(disconnectedMacAddress) +
                '}';
    }
}
