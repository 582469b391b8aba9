/*
 * Immutable ExtTag-marked event holding speed and distance as shorts. Both are set once by the
 * constructor, read through getters, and printed by toString ahead of the base-event text.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class SpeedAndDistanceEvent extends BaseExternalEvent implements ExtTag {
    private final short speed;
    private final short distance;

    public SpeedAndDistanceEvent(short speed, short distance) {
        this.speed = speed;
        this.distance = distance;
    }

    public short getSpeed() {
        return speed;
    }

    public short getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return "SpeedAndDistanceEvent{" +
                "speed=" + speed +
                ", distance=" + distance +
                "} " + super.toString();
    }
}
