/*
 * Immutable ExtTag-marked event pairing an activity mode enum with a heart-rate zone enum. Both
 * are set once by the constructor, read through getters, and printed by toString before the
 * base-event text.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.HeartRateActivityMode;
import io.intrepid.bose_bmap.model.enums.HeartRateZone;

public class WorkoutInfoEvent extends BaseExternalEvent implements ExtTag {
    private final HeartRateActivityMode activityMode;
    private final HeartRateZone zone;

    /**
     * Neither enum argument is checked, so a null is stored and later printed as null.
     */
    public WorkoutInfoEvent(HeartRateActivityMode activityMode, HeartRateZone zone) {
        this.activityMode = activityMode;
        this.zone = zone;
    }

    public HeartRateActivityMode getActivityMode() {
        return activityMode;
    }

    public HeartRateZone getZone() {
        return zone;
    }

    @Override
    public String toString() {
        return "WorkoutInfoEvent{" +
                "activityMode=" + activityMode +
                ", zone=" + zone +
                "} " + super.toString();
    }
}
