/*
 * External event reporting which function blocks have notifications enabled, as a
 * FunctionBlocksBitSet. It is set by the constructor and read through the getter. It does not
 * carry the ExtTag marker.
 */
package io.intrepid.bose_bmap.event.external.notification;

import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.FunctionBlocksBitSet;

public class NotificationByFunctionBlockStatusEvent extends BaseExternalEvent {
    private final FunctionBlocksBitSet functionBlocksEnabled;

    /**
     * The constructor keeps the caller's reference rather than making a copy.
     */
    public NotificationByFunctionBlockStatusEvent(FunctionBlocksBitSet functionBlocksEnabled) {
        this.functionBlocksEnabled = functionBlocksEnabled;
    }

    public FunctionBlocksBitSet getFunctionBlocksEnabled() {
        return functionBlocksEnabled;
    }

    @Override
    public String toString() {
        return "NotificationByFunctionBlockStatusEvent{" +
                "fblocks=" + functionBlocksEnabled +
                "} " + super.toString();
    }
}
