/*
 * Exposes a ChannelMapping from HearingAssistancePackets as the public final field
 * lrOffsetSetting.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class LrOffsetSettingEvent extends BaseExternalEvent implements ExtTag {

    public final HearingAssistancePackets.ChannelMapping lrOffsetSetting;

    public LrOffsetSettingEvent(HearingAssistancePackets.ChannelMapping lrOffsetSetting) {
        this.lrOffsetSetting = lrOffsetSetting;
    }

    /**
     * The label printed is "lrOffset", the same as in LrOffsetEvent, so the class name prefix is
     * what tells the two apart.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "lrOffset=" + lrOffsetSetting +
                '}';
    }
}
