package io.intrepid.bose_bmap.service;

import rx.functions.Action1;

/**
 * Starts an LE scan once the scan delay timer fires.
 */
final class ScanStartCallback implements Action1 {

    private final BluetoothService service;

    private ScanStartCallback(BluetoothService service) {
        this.service = service;
    }

    public static Action1 create(BluetoothService service) {
        return new ScanStartCallback(service);
    }

    @Override
    public void call(Object o) {
        // The tick is passed along, but startLeScan never reads it.
        BluetoothService.startLeScan(service, (Long) o);
    }
}
