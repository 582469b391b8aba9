/*
 * Receives an error from the scan delay timer's subscription, casts it to Throwable and passes it
 * to the service, which logs it at error level.
 */
package io.intrepid.bose_bmap.service;

import rx.functions.Action1;

/**
 * Callback for handling an error with the LE Scan.
 */
final class ScanErrorCallback implements Action1 {

    private final BluetoothService service;

    private ScanErrorCallback(BluetoothService service) {
        this.service = service;
    }

    public static Action1 create(BluetoothService service) {
        return new ScanErrorCallback(service);
    }

    @Override
    public void call(Object o) {
        Throwable error = (Throwable) o;
        service.onScanError(error);
    }
}
