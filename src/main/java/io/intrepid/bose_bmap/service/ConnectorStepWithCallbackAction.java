/*
 * RxJava Action0 that calls BluetoothServiceCore.runStep with the Action1 callback captured at
 * creation. It has the same shape as ConnectorRetryAction, but it reaches runStep instead of
 * retry.
 */
package io.intrepid.bose_bmap.service;

final class ConnectorStepWithCallbackAction implements rx.functions.Action0 {
    private final BluetoothServiceCore core;
    private final rx.functions.Action1 callback;

    private ConnectorStepWithCallbackAction(BluetoothServiceCore core, rx.functions.Action1 callback) {
        this.core = core;
        this.callback = callback;
    }

    public static rx.functions.Action0 create(BluetoothServiceCore core, rx.functions.Action1 callback) {
        return new ConnectorStepWithCallbackAction(core, callback);
    }

    @Override
    public void call() {
        core.runStep(callback);
    }
}
