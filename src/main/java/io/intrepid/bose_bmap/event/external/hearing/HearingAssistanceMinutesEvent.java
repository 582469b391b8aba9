/*
 * Carries a minute count for hearing assistance as a final int; the value is not range-checked.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class HearingAssistanceMinutesEvent extends BaseExternalEvent implements ExtTag {

    private final int minutes;

    public HearingAssistanceMinutesEvent(int minutes) {
        this.minutes = minutes;
    }

    public int getMinutes() {
        return minutes;
    }
}
