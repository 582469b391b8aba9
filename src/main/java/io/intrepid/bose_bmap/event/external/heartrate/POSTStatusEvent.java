/*
 * Immutable ExtTag-marked event carrying one short status value, set by the constructor and read
 * through the getter. Its toString appends the base-event text after the value.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class POSTStatusEvent extends BaseExternalEvent implements ExtTag {
    private final short status;

    public POSTStatusEvent(short status) {
        this.status = status;
    }

    public short getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "POSTStatusEvent{" +
                "status=" + status +
                "} " + super.toString();
    }
}
