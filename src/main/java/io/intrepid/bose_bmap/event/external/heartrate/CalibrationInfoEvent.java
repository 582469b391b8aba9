/*
 * Immutable ExtTag-marked event holding three short calibration values for walk, run and VO2. They
 * are fixed once by the constructor and only read back through getters.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class CalibrationInfoEvent extends BaseExternalEvent implements ExtTag {
    private final short walk;
    private final short run;
    private final short vo2;

    public CalibrationInfoEvent(short walk, short run, short vo2) {
        this.walk = walk;
        this.run = run;
        this.vo2 = vo2;
    }

    public short getWalk() {
        return walk;
    }

    public short getRun() {
        return run;
    }

    public short getVO2() {
        return vo2;
    }

    @Override
    public String toString() {
        // The superclass text follows the closing brace, so any base-event details print after
        // walk, run and VO2.
        return "CalibrationInfoEvent{" +
                "walk=" + walk +
                ", run=" + run +
                ", VO2=" + vo2 +
                "} " + super.toString();
    }
}
