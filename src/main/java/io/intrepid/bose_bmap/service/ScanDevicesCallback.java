package io.intrepid.bose_bmap.service;

import io.intrepid.bose_bmap.model.ScannedDevice;

import java.util.List;

import rx.functions.Action1;

/**
 * Reports each device of an emitted list to the service, then schedules the next scan.
 */
final class ScanDevicesCallback implements Action1 {

    private final BluetoothService service;

    private ScanDevicesCallback(BluetoothService service) {
        this.service = service;
    }

    public static Action1 create(BluetoothService service) {
        return new ScanDevicesCallback(service);
    }

    @Override
    public void call(Object o) {
        // Unchecked cast; the stream must emit List<ScannedDevice>.
        List<ScannedDevice> devices = (List<ScannedDevice>) o;
        for (ScannedDevice d : devices) {
            service.reportScanResult(d);
        }
        // Chains the next scan after every emission. It does nothing once scanning is cleared.
        service.scheduleNextScan();
    }
}
