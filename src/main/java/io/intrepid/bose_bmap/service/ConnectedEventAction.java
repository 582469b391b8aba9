/*
 * Adapts BluetoothService.handleDiscoveredDevice to an RxJava Action1 so a stream of ScannedDevice
 * values can feed it. Each value is cast to ScannedDevice, so a value of any other type throws
 * ClassCastException.
 */
package io.intrepid.bose_bmap.service;

import io.intrepid.bose_bmap.model.ScannedDevice;

final class ConnectedEventAction implements rx.functions.Action1 {

    private final BluetoothService service;

    private ConnectedEventAction(BluetoothService service) {
        this.service = service;
    }

    public static rx.functions.Action1 create(BluetoothService service) {
        return new ConnectedEventAction(service);
    }

    @Override
    public void call(Object scannedDevice) {
        service.handleDiscoveredDevice((ScannedDevice) scannedDevice);
    }
}
