/*
 * Wraps a Directionality value from HearingAssistancePackets in a public final field. toString is
 * used for logging.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class DirectionalityEvent extends BaseExternalEvent implements ExtTag {

    public final HearingAssistancePackets.Directionality directionality;

    public DirectionalityEvent(HearingAssistancePackets.Directionality directionality) {this.directionality = directionality;}

    /**
     * getSimpleName prints the runtime class name, so a subclass shows its own name without
     * overriding this method.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "directionality=" + directionality +
                '}';
    }
}
