/*
 * Adapts BluetoothService.reportScanResult to an RxJava Action1. Each emitted value is cast to
 * ScannedDevice and reported, so a value of any other type throws ClassCastException.
 */
package io.intrepid.bose_bmap.service;

import io.intrepid.bose_bmap.model.ScannedDevice;

final class DisconnectedEventAction implements rx.functions.Action1 {

    private final BluetoothService service;

    private DisconnectedEventAction(BluetoothService service) {
        this.service = service;
    }

    public static rx.functions.Action1 create(BluetoothService service) {
        return new DisconnectedEventAction(service);
    }

    @Override
    public void call(Object scannedDevice) {
        service.reportScanResult((ScannedDevice) scannedDevice);
    }
}
