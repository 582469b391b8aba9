/*
 * Scan filter predicate that reports, for each raw scan result, whether the advertised record
 * bytes carry the service UUID that BluetoothService checks for.
 */
package io.intrepid.bose_bmap.ble;

import com.polidea.rxandroidble.scan.ScanResult;

import io.intrepid.bose_bmap.service.BluetoothService;

import rx.functions.Func1;

/**
 * Rx Observable filter for scan results.
 *
 */
final class ScanFilter implements Func1 {

    private static final ScanFilter INSTANCE = new ScanFilter();

    private ScanFilter() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        // Any input that is not a ScanResult throws ClassCastException.
        ScanResult scan = (ScanResult) o;
        return BluetoothService.hasBoseServiceUuid(scan.getScanRecord().getBytes());
    }
}
