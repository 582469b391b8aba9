/*
 * Event recording whether a charger is present, as a final flag read through isPresent and shown
 * in the text form.
 */
package io.intrepid.bose_bmap.event.external.sensors;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class ChargerDetectionEvent extends BaseExternalEvent implements ExtTag {
    private final boolean present;

    public ChargerDetectionEvent(boolean present) {
        this.present = present;
    }

    public boolean isPresent() {
        return present;
    }

    @Override
    public String toString() {
        return "ChargerDetectionEvent{" +
                "present=" + present +
                '}';
    }
}
