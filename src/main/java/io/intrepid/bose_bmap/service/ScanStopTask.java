/*
 * A Runnable shared through the service's delay handler; each run unsubscribes the active LE scan,
 * whether it runs at once or after a delay.
 */
package io.intrepid.bose_bmap.service;

final class ScanStopTask implements Runnable {

    private final BluetoothService service;

    private ScanStopTask(BluetoothService service) {
        this.service = service;
    }

    public static Runnable create(BluetoothService service) {
        return new ScanStopTask(service);
    }

    @Override
    public void run() {
        service.stopLeScan();
    }
}
