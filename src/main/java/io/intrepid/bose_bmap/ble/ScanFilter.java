package io.intrepid.bose_bmap.ble;

import com.polidea.rxandroidble.c.d_2;

import io.intrepid.bose_bmap.service.BluetoothService;

import rx.b.g;

/**
 * Rx Observable filter for scan results.
 *
 */
final class ScanFilter implements g {

    /**
     * Holds no state, so one shared instance serves every scan.
     */
    private static final ScanFilter INSTANCE = new ScanFilter();

    private ScanFilter() {
    }

    public static g getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps a result only when its raw scan record bytes pass the BluetoothService UUID check. Any
     * input that is not a scan result fails the cast.
     */
    @Override
    public Object call(Object o) {
        d_2 scan = (d_2) o;
        return BluetoothService.hasBoseServiceUuid(scan.getScanRecord().getBytes());
    }
}
