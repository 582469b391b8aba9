/*
 * No-argument RxJava action that calls BluetoothServiceCore.retry with the Action1 callback fixed
 * at creation. This lets a retry go wherever only an Action0 is accepted.
 */
package io.intrepid.bose_bmap.service;

final class ConnectorRetryAction implements rx.functions.Action0 {
    private final BluetoothServiceCore core;
    private final rx.functions.Action1 callback;

    private ConnectorRetryAction(BluetoothServiceCore core, rx.functions.Action1 callback) {
        this.core = core;
        this.callback = callback;
    }

    public static rx.functions.Action0 create(BluetoothServiceCore core, rx.functions.Action1 callback) {
        return new ConnectorRetryAction(core, callback);
    }

    @Override
    public void call() {
        core.retry(callback);
    }
}
