/*
 * Event recording whether an aux cable is present; the flag has no getter, so toString is the only
 * place it is read.
 */
package io.intrepid.bose_bmap.event.external.sensors;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class AuxCableDetectionEvent extends BaseExternalEvent implements ExtTag {
    private final boolean present;

    public AuxCableDetectionEvent(boolean present) {
        this.present = present;
    }

    @Override
    public String toString() {
        return "AuxCableDetectionEvent{" +
                "present=" + present +
                '}';
    }
}
