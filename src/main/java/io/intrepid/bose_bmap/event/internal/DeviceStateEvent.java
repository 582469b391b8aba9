/*
 * Distinct BluetoothDeviceEvent type for state changes, adding only a public constructor.
 */
package io.intrepid.bose_bmap.event.internal;

import android.bluetooth.BluetoothDevice;

public class DeviceStateEvent extends BluetoothDeviceEvent {

    public DeviceStateEvent(BluetoothDevice device) {
        super(device);
    }
}
