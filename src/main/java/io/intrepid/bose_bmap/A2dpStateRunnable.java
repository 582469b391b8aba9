/*
 * Records one A2DP connection-state change and, when run, logs it at VERBOSE through Logger;
 * BluetoothStateReceiver creates one per broadcast and posts it to the main looper.
 */
package io.intrepid.bose_bmap;

import android.bluetooth.BluetoothDevice;

import io.intrepid.bose_bmap.errors.Logger;

final class A2dpStateRunnable implements Runnable {

    private final BluetoothDevice device;
    private final int previousState;
    private final int currentState;

    private A2dpStateRunnable(BluetoothDevice device, int previousState, int currentState) {
        this.device = device;
        this.previousState = previousState;
        this.currentState = currentState;
    }

    public static Runnable create(BluetoothDevice device, int previousState, int currentState) {
        return new A2dpStateRunnable(device, previousState, currentState);
    }

    @Override
    public void run() {
        // States print as raw integer codes, and a null device logs as "device null" rather than
        // failing on getAddress.
        Logger.get().print(Logger.LogLevel.VERBOSE, "A2DP State changed Device: %s previousState: %s || currentState: %s",
                device != null ? device.getAddress() : "device null", previousState, currentState);
    }
}
