/*
 * External event with no data of its own. Its empty constructor only runs BaseExternalEvent's
 * no-argument constructor.
 */
package io.intrepid.bose_bmap.event.external.notification;

import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class ResetEvent extends BaseExternalEvent {
    public ResetEvent() {

    }

    @Override
    public String toString() {
        return "ResetEvent{} " + super.toString();
    }
}
