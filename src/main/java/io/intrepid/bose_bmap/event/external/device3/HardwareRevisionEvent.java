/*
 * Event carrying a hardware revision string in a final field, exposed through a getter.
 */
package io.intrepid.bose_bmap.event.external.device3;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class HardwareRevisionEvent extends BaseExternalEvent implements ExtTag {

    private final String hardwareRevision;

    public HardwareRevisionEvent(String hardwareRevision) {
        this.hardwareRevision = hardwareRevision;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    @Override
    public String toString() {
        // The value is wrapped in single quotes, so an empty revision shows as '' instead of
        // vanishing from the log line.
        return "HardwareRevisionEvent{" +
                "hardwareRevision='" + hardwareRevision + '\'' +
                '}';
    }
}
