package io.intrepid.bose_bmap.service;

/**
 * Hands each result to the core together with the device bound at creation. The value must be an
 * rx.Emitter.
 */
final class ConnectorResultAction implements rx.functions.Action1 {
    private final BluetoothServiceCore core;
    private final BluetoothService.BondableDevice device;

    private ConnectorResultAction(BluetoothServiceCore core, BluetoothService.BondableDevice device) {
        this.core = core;
        this.device = device;
    }

    public static rx.functions.Action1 create(BluetoothServiceCore core, BluetoothService.BondableDevice device) {
        return new ConnectorResultAction(core, device);
    }

    @Override
    public void call(Object result) {
        core.handleConnectorResult(device, (rx.Emitter) result);
    }
}
