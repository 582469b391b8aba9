/*
 * External event reporting notification status within one function block. It pairs the block with
 * an EnumeratedBitSet of unspecified element type, both set once by the constructor. The class is
 * not final; the periodic variant extends it and adds an interval.
 */
package io.intrepid.bose_bmap.event.external.notification;

import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.EnumeratedBitSet;

public class NotificationByFunctionStatusEvent extends BaseExternalEvent {
    private final BmapPacket.FUNCTION_BLOCK functionBlock;
    /**
     * The wildcard lets the set range over any enum. Nothing in this class ties its element type
     * to functionBlock.
     */
    private final EnumeratedBitSet<?> enumeratedBitSet;

    /**
     * Both references are stored as passed, with no null check and no copy of the set.
     */
    public NotificationByFunctionStatusEvent(BmapPacket.FUNCTION_BLOCK functionBlock, EnumeratedBitSet<?> enumeratedBitSet) {
        this.functionBlock = functionBlock;
        this.enumeratedBitSet = enumeratedBitSet;
    }

    public EnumeratedBitSet<?> getEnumeratedBitSet() {
        return enumeratedBitSet;
    }

    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return functionBlock;
    }

    @Override
    public String toString() {
        return "NotificationByFunctionStatusEvent{" +
                "enumeratedBitSet=" + enumeratedBitSet +
                ", fblock=" + functionBlock +
                "} " + super.toString();
    }
}
