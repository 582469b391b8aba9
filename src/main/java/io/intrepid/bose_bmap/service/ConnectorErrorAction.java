/*
 * Routes an RxJava error to BluetoothServiceCore.onConnectorError. The value is cast to Throwable,
 * so a non-Throwable argument throws ClassCastException before the core is called.
 */
package io.intrepid.bose_bmap.service;

final class ConnectorErrorAction implements rx.functions.Action1 {
    private final BluetoothServiceCore core;

    private ConnectorErrorAction(BluetoothServiceCore core) {
        this.core = core;
    }

    public static rx.functions.Action1 create(BluetoothServiceCore core) {
        return new ConnectorErrorAction(core);
    }

    @Override
    public void call(Object error) {
        core.onConnectorError((Throwable) error);
    }
}
