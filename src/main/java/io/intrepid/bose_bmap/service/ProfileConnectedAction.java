/*
 * Passes each emitted value, cast to the Android BluetoothProfile type, to
 * BluetoothServiceCore.onProfileConnected. A value of another type throws ClassCastException.
 */
package io.intrepid.bose_bmap.service;

import android.bluetooth.BluetoothProfile;

final class ProfileConnectedAction implements rx.functions.Action1 {
    private final BluetoothServiceCore core;

    private ProfileConnectedAction(BluetoothServiceCore core) {
        this.core = core;
    }

    public static rx.functions.Action1 create(BluetoothServiceCore core) {
        return new ProfileConnectedAction(core);
    }

    @Override
    public void call(Object profile) {
        core.onProfileConnected((BluetoothProfile) profile);
    }
}
