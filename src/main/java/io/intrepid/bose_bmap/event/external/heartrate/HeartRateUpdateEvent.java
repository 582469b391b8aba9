/*
 * Immutable ExtTag-marked event pairing a monitor status enum with a heart-rate reading as a
 * short. Both are fixed by the constructor and read through getters.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.HeartRateMonitorStatus;

public class HeartRateUpdateEvent extends BaseExternalEvent implements ExtTag {
    private final HeartRateMonitorStatus status;
    private final short heartRate;

    /**
     * Status is not checked for null. A null status is stored and later printed by toString as
     * status=null.
     */
    public HeartRateUpdateEvent(HeartRateMonitorStatus status, short heartRate) {
        this.status = status;
        this.heartRate = heartRate;
    }

    public HeartRateMonitorStatus getStatus() {
        return status;
    }

    public short getHeartRate() { return heartRate; }

    @Override
    public String toString() {
        // The status appears through its own toString, and the base-event text follows the closing
        // brace.
        return "HeartRateUpdateEvent{" +
                "status=" + status +
                ", heartRate=" + heartRate +
                "} " + super.toString();
    }
}
