package io.intrepid.bose_bmap.service;

import android.bluetooth.BluetoothProfile;

/**
 * Forwards each value to the core as a connected BluetoothProfile. Other types fail the cast.
 */
final class ProfileConnectedAction implements rx.b.b_2 {
    private final BluetoothServiceCore core;

    private ProfileConnectedAction(BluetoothServiceCore core) {
        this.core = core;
    }

    public static rx.b.b_2 create(BluetoothServiceCore core) {
        return new ProfileConnectedAction(core);
    }

    @Override
    public void call(Object profile) {
        core.onProfileConnected((BluetoothProfile) profile);
    }
}
