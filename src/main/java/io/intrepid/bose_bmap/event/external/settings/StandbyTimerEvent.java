/*
 * Event carrying a standby timer length in minutes, stored unchanged; zero and negative values are
 * not filtered.
 */
package io.intrepid.bose_bmap.event.external.settings;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class StandbyTimerEvent extends BaseExternalEvent implements ExtTag {
    private final int minutes;

    public StandbyTimerEvent(int minutes) {
        this.minutes = minutes;
    }

    public int getMinutes() {
        return minutes;
    }

    @Override
    public String toString() {
        return "StandbyTimerEvent{" +
                "minutes=" + minutes +
                '}';
    }
}
