/*
 * Turns each error from an Rx stream into a debug log line on the given FirmwareUpdateManager, by
 * casting the received object to Throwable and prefixing it with "Bmap".
 */
package io.intrepid.bose_bmap.model.handlers;

import rx.functions.Action1;

final class ErrorForwarder implements Action1 {
    private final FirmwareUpdateManager manager;

    private ErrorForwarder(FirmwareUpdateManager manager) {
        this.manager = manager;
    }

    @Override public void call(Object o) {
        manager.logDebug("Bmap" + (Throwable) o);
    }

    public static Action1 create(FirmwareUpdateManager manager) {
        return new ErrorForwarder(manager);
    }
}
