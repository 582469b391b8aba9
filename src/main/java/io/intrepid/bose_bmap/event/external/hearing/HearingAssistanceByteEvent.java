/*
 * Wraps a BoostEqSetting packet and exposes only its single payload byte.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class HearingAssistanceByteEvent extends BaseExternalEvent implements ExtTag {

    private final HearingAssistancePackets.BoostEqSetting packet;

    public HearingAssistanceByteEvent(HearingAssistancePackets.BoostEqSetting packet) {
        this.packet = packet;
    }

    /**
     * Reads the byte from the packet on each call; a null packet passed to the constructor throws
     * NullPointerException here.
     */
    public byte getPayload() {
        return packet.getPayload();
    }
}
