/*
 * Takes each value an Rx stream emits, casts it to FirmwareUpdateStringEvent and passes it to the
 * manager's postEvent, which hands it to the event poster.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateStringEvent;
import rx.functions.Action1;

final class EventForwarder implements Action1 {
    private final FirmwareUpdateManager manager;

    private EventForwarder(FirmwareUpdateManager manager) {
        this.manager = manager;
    }

    @Override public void call(Object o) {
        // A value of any other type fails this cast with a ClassCastException.
        manager.postEvent((FirmwareUpdateStringEvent) o);
    }

    public static Action1 create(FirmwareUpdateManager manager) {
        return new EventForwarder(manager);
    }
}
