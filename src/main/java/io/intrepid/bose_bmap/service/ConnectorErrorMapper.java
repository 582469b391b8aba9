/*
 * RxJava Func1 that returns whatever BluetoothServiceCore.mapConnectorError produces for an error.
 * It passes the core the ScannedDevice bound at creation together with the incoming value cast to
 * Throwable.
 */
package io.intrepid.bose_bmap.service;

import io.intrepid.bose_bmap.model.ScannedDevice;

final class ConnectorErrorMapper implements rx.functions.Func1 {
    private final BluetoothServiceCore core;
    private final ScannedDevice device;

    private ConnectorErrorMapper(BluetoothServiceCore core, ScannedDevice device) {
        this.core = core;
        this.device = device;
    }

    public static rx.functions.Func1 create(BluetoothServiceCore core, ScannedDevice device) {
        return new ConnectorErrorMapper(core, device);
    }

    @Override
    public Object call(Object error) {
        return core.mapConnectorError(device, (Throwable) error);
    }
}
