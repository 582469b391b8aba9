/*
 * Exposes a LoudnessMappingSetting from HearingAssistancePackets as the public final field
 * lrOffset.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class LrOffsetEvent extends BaseExternalEvent implements ExtTag{

    public final HearingAssistancePackets.LoudnessMappingSetting lrOffset;

    public LrOffsetEvent(HearingAssistancePackets.LoudnessMappingSetting lrOffset) {this.lrOffset = lrOffset;}

    /**
     * Uses the runtime class name, so log lines from this event and LrOffsetSettingEvent differ
     * only by that prefix.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "lrOffset=" + lrOffset +
                '}';
    }
}
