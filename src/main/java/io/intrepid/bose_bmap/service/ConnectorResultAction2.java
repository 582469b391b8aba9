/*
 * Passes each emitted value, cast to rx.Emitter, to BluetoothServiceCore.scanConnectedDevices.
 * Unlike ConnectorResultAction it binds no device, only the core.
 */
package io.intrepid.bose_bmap.service;

final class ConnectorResultAction2 implements rx.functions.Action1 {
    private final BluetoothServiceCore core;

    private ConnectorResultAction2(BluetoothServiceCore core) {
        this.core = core;
    }

    public static rx.functions.Action1 create(BluetoothServiceCore core) {
        return new ConnectorResultAction2(core);
    }

    @Override
    public void call(Object result) {
        core.scanConnectedDevices((rx.Emitter) result);
    }
}
