/*
 * Stateless shared mapper that turns each filtered scan result into the value DeviceInfoParser
 * builds from the device's MAC address, name, signal strength and raw advertisement bytes.
 */
package io.intrepid.bose_bmap.ble;

import com.polidea.rxandroidble.scan.ScanResult;

import io.intrepid.bose_bmap.model.handlers.DeviceInfoParser;

import rx.functions.Func1;

final class ScanResultMapper implements Func1 {

    private static final ScanResultMapper INSTANCE = new ScanResultMapper();

    private ScanResultMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        ScanResult scanResult = (ScanResult) o;
        // scanWith types the mapped stream as ScannedDevice, so parse must return one.
        return DeviceInfoParser.parse(
                scanResult.getBleDevice().getMacAddress(),
                scanResult.getBleDevice().getName(),
                scanResult.getRssi(),
                scanResult.getScanRecord().getBytes()
        );
    }
}
