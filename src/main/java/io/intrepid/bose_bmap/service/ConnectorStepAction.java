/*
 * Wraps BluetoothServiceCore.start as an RxJava Action0 built through the static create factory.
 * Each call starts the core again and passes no arguments.
 */
package io.intrepid.bose_bmap.service;

final class ConnectorStepAction implements rx.functions.Action0 {
    private final BluetoothServiceCore core;

    private ConnectorStepAction(BluetoothServiceCore core) {
        this.core = core;
    }

    public static rx.functions.Action0 create(BluetoothServiceCore core) {
        return new ConnectorStepAction(core);
    }

    @Override
    public void call() {
        core.start();
    }
}
