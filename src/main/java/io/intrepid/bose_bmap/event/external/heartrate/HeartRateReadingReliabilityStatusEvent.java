/*
 * ExtTag-marked event carrying a single reliability status byte, set by the constructor and read
 * through the getter.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class HeartRateReadingReliabilityStatusEvent extends BaseExternalEvent implements ExtTag {
    /**
     * The field is not declared final, but nothing here writes it after construction, so it still
     * acts as fixed.
     */
    private byte status;

    public HeartRateReadingReliabilityStatusEvent(byte status) {
        this.status = status;
    }

    public byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "HeartRateReadingReliabilityStatusEvent{" +
                "status=" + status +
                "} " + super.toString();
    }
}
