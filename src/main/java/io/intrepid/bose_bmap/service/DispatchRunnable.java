/*
 * Runnable that hands a FindMyBoseDevice to BluetoothService.storeConfig when run. Because the
 * service and device are fixed at creation, the call can be passed to anything that accepts a
 * Runnable.
 */
package io.intrepid.bose_bmap.service;

import io.intrepid.bose_bmap.model.FindMyBoseDevice;

final class DispatchRunnable implements Runnable {
    private final BluetoothService service;
    private final FindMyBoseDevice device;

    private DispatchRunnable(BluetoothService service, FindMyBoseDevice device) {
        this.service = service;
        this.device = device;
    }

    public static Runnable create(BluetoothService service, FindMyBoseDevice device) {
        return new DispatchRunnable(service, device);
    }

    @Override
    public void run() {
        service.storeConfig(device);
    }
}
