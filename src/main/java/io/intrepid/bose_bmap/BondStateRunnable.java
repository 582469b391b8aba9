/*
 * Records one bond-state change and, when run, logs it at VERBOSE through Logger;
 * BluetoothStateReceiver creates one per ACTION_BOND_STATE_CHANGED broadcast and posts it to the
 * main looper.
 */
package io.intrepid.bose_bmap;

import android.bluetooth.BluetoothDevice;

import io.intrepid.bose_bmap.errors.Logger;

final class BondStateRunnable implements Runnable {

    private final BluetoothDevice device;
    private final int previousState;
    private final int currentState;

    private BondStateRunnable(BluetoothDevice device, int previousState, int currentState) {
        this.device = device;
        this.previousState = previousState;
        this.currentState = currentState;
    }

    public static Runnable create(BluetoothDevice device, int previousState, int currentState) {
        return new BondStateRunnable(device, previousState, currentState);
    }

    @Override
    public void run() {
        // Bond states print as raw integer codes, and a null device logs as "device null" rather
        // than failing on getAddress.
        Logger.get().print(Logger.LogLevel.VERBOSE, "BOND State changed Device: %s previousState: %s || currentState: %s",
                device != null ? device.getAddress() : "device null", previousState, currentState);
    }
}
