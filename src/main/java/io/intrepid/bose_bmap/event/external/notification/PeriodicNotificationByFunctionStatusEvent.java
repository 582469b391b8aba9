/*
 * Extends the function-status notification event with a short interval. It passes the function
 * block and bit set up to the parent constructor, then stores the interval itself.
 */
package io.intrepid.bose_bmap.event.external.notification;

import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.EnumeratedBitSet;

public class PeriodicNotificationByFunctionStatusEvent extends NotificationByFunctionStatusEvent {
    private final short interval;
    public PeriodicNotificationByFunctionStatusEvent(BmapPacket.FUNCTION_BLOCK functionBlock, EnumeratedBitSet<?> enumeratedBitSet, short interval) {
        super(functionBlock, enumeratedBitSet);
        this.interval = interval;
    }

    public short getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        // The parent's toString already appends the base-event text, so the printed form nests
        // three levels: interval, then the set and block, then the base fields.
        return "PeriodicNotificationByFunctionStatusEvent{" +
                "interval=" + interval +
                "} " + super.toString();
    }
}
