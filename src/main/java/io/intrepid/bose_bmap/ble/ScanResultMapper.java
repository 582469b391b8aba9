package io.intrepid.bose_bmap.ble;

import com.polidea.rxandroidble.c.d_2;

import io.intrepid.bose_bmap.model.handlers.DeviceInfoParser;

import rx.b.g;

/**
 * Turns each scan result into a DeviceInfoParser result built from its address, name, signal
 * strength and raw record bytes.
 */
final class ScanResultMapper implements g {

    /**
     * Holds no state, so one shared instance is reused.
     */
    private static final ScanResultMapper INSTANCE = new ScanResultMapper();

    private ScanResultMapper() {
    }

    public static g getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        d_2 scanResult = (d_2) o;
        return DeviceInfoParser.parse(
                scanResult.getBleDevice().getMacAddress(),
                scanResult.getBleDevice().getName(),
                scanResult.getRssi(),
                scanResult.getScanRecord().getBytes()
        );
    }
}
