/*
 * Base for events holding one BluetoothDevice; the package-private constructor keeps creation
 * inside this package.
 */
package io.intrepid.bose_bmap.event.internal;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceEvent {
    private BluetoothDevice device;

    BluetoothDeviceEvent(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }
}
