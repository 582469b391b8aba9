/*
 * Wraps a MutingSetting packet and exposes only its single payload byte.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class HearingAssistanceByteSettingEvent extends BaseExternalEvent implements ExtTag {

    private final HearingAssistancePackets.MutingSetting packet;

    public HearingAssistanceByteSettingEvent(HearingAssistancePackets.MutingSetting packet) {
        this.packet = packet;
    }

    /**
     * Delegates to the packet on each call, so a null packet fails here and not at construction.
     */
    public byte getPayload() {
        return packet.getPayload();
    }
}
