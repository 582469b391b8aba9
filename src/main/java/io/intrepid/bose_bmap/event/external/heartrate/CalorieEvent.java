/*
 * Immutable ExtTag-marked event holding a calorie burn rate and a total as shorts. Both are set
 * once by the constructor and read through getters.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class CalorieEvent extends BaseExternalEvent implements ExtTag {
    private final short burnRate;
    private final short total;

    public CalorieEvent(short burnRate, short total) {
        this.burnRate = burnRate;
        this.total = total;
    }

    public short getBurnRate() {
        return burnRate;
    }

    public short getTotal() {
        return total;
    }

    @Override
    public String toString() {
        // Base-event text is appended after the closing brace, so this event's fields print first.
        return "CalorieEvent{" +
                "burnRate=" + burnRate +
                ", total=" + total +
                "} " + super.toString();
    }
}
