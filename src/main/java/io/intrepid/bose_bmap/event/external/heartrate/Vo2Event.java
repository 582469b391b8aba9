/*
 * Immutable ExtTag-marked event holding the latest VO2 value and the session maximum as shorts.
 * Both are set by the constructor and read through getters, and toString appends the base-event
 * text.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class Vo2Event extends BaseExternalEvent implements ExtTag {
    private final short latest;
    private final short maxSession;

    public Vo2Event(short latest, short maxSession) {
        this.latest = latest;
        this.maxSession = maxSession;
    }

    public short getLatest() {
        return latest;
    }

    public short getMaxSession() {
        return maxSession;
    }

    @Override
    public String toString() {
        return "V02Event{" +
                "latest=" + latest +
                ", maxSession=" + maxSession +
                "} " + super.toString();
    }
}
