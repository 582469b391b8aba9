/*
 * Wraps a Directionality.Settings value from HearingAssistancePackets in a public final field,
 * with a toString for logs.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class DirectionalitySettingsEvent extends BaseExternalEvent implements ExtTag{

    public final HearingAssistancePackets.Directionality.Settings settings;

    public DirectionalitySettingsEvent(HearingAssistancePackets.Directionality.Settings settings) {this.settings = settings;}

    /**
     * Uses the runtime simple class name, as the other hearing events do, followed by the settings
     * object's own toString.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "settings=" + settings +
                '}';
    }
}
