/*
 * Immutable ExtTag-marked event holding a step rate and a total as shorts. Both are set by the
 * constructor, read through getters, and printed by toString before the base-event text.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class StepRateEvent extends BaseExternalEvent implements ExtTag {
    private final short stepRate;
    private final short total;

    public StepRateEvent(short stepRate, short total) {
        this.stepRate = stepRate;
        this.total = total;
    }

    public short getStepRate() {
        return stepRate;
    }

    public short getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "StepRateEvent{" +
                "stepRate=" + stepRate +
                ", total=" + total +
                "} " + super.toString();
    }
}
