/*
 * Forwards each value, cast to Throwable, to BluetoothServiceCore.onProfileError as an RxJava
 * Action1. A non-Throwable value throws ClassCastException.
 */
package io.intrepid.bose_bmap.service;

final class ProfileErrorAction implements rx.functions.Action1 {
    private final BluetoothServiceCore core;

    private ProfileErrorAction(BluetoothServiceCore core) {
        this.core = core;
    }

    public static rx.functions.Action1 create(BluetoothServiceCore core) {
        return new ProfileErrorAction(core);
    }

    @Override
    public void call(Object error) {
        core.onProfileError((Throwable) error);
    }
}
