/*
 * Holds a LiveMetricsData object from HearingAssistancePackets, fixed at construction.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class HearingAssistanceDataEvent extends BaseExternalEvent implements ExtTag {

    private final HearingAssistancePackets.LiveMetricsData payload;

    public HearingAssistanceDataEvent(HearingAssistancePackets.LiveMetricsData payload) {
        this.payload = payload;
    }

    /**
     * Returns the same object that was passed in, not a copy, so any change made through it is
     * seen by every holder.
     */
    public HearingAssistancePackets.LiveMetricsData getPayload() {
        return payload;
    }
}
