/*
 * Immutable ExtTag-marked event carrying a single short status rating for the optical sensor. It
 * is set by the constructor and read through the getter, and toString appends the base-event text.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class OpticalSensorStatusEvent extends BaseExternalEvent implements ExtTag {
    private final short statusRating;

    public OpticalSensorStatusEvent(short statusRating) {
        this.statusRating = statusRating;
    }

    public short getStatusRating() {
        return statusRating;
    }

    @Override
    public String toString() {
        return "OpticalSensorStatusEvent{" +
                "statusRating=" + statusRating +
                "} " + super.toString();
    }
}
