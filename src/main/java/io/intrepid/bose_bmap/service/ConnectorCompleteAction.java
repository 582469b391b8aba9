/*
 * RxJava Action0 that calls BluetoothServiceCore.completeConnector with the BondableDevice fixed
 * at creation. It fits a no-argument completion callback while still naming which device finished.
 */
package io.intrepid.bose_bmap.service;

final class ConnectorCompleteAction implements rx.functions.Action0 {
    private final BluetoothServiceCore core;
    private final BluetoothService.BondableDevice device;

    private ConnectorCompleteAction(BluetoothServiceCore core, BluetoothService.BondableDevice device) {
        this.core = core;
        this.device = device;
    }

    public static rx.functions.Action0 create(BluetoothServiceCore core, BluetoothService.BondableDevice device) {
        return new ConnectorCompleteAction(core, device);
    }

    @Override
    public void call() {
        core.completeConnector(device);
    }
}
