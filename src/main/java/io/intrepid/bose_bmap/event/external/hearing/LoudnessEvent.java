/*
 * Exposes a BandOffsetSetting from HearingAssistancePackets as the public final field loudness.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class LoudnessEvent extends BaseExternalEvent implements ExtTag {

    public final HearingAssistancePackets.BandOffsetSetting loudness;

    public LoudnessEvent(HearingAssistancePackets.BandOffsetSetting loudness) {this.loudness = loudness;}

    /**
     * Prints the runtime simple class name and then the setting's own toString; a null setting
     * shows as "null".
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "loudness=" + loudness +
                '}';
    }
}
