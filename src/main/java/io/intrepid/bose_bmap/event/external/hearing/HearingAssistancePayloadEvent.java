/*
 * Holds an AlgorithmControlPayload from HearingAssistancePackets, fixed at construction and
 * returned unchanged.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class HearingAssistancePayloadEvent extends BaseExternalEvent implements ExtTag {

    private final HearingAssistancePackets.AlgorithmControlPayload payload;

    public HearingAssistancePayloadEvent(HearingAssistancePackets.AlgorithmControlPayload payload) {
        this.payload = payload;
    }

    /**
     * Returns the reference given to the constructor; this class does not wrap it or copy it.
     */
    public HearingAssistancePackets.AlgorithmControlPayload getPayload() {
        return payload;
    }
}
