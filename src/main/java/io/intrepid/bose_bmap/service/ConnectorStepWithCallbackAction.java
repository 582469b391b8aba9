package io.intrepid.bose_bmap.service;

/**
 * When invoked, runs a core step with the callback fixed at creation, so each step keeps its own
 * callback.
 */
final class ConnectorStepWithCallbackAction implements rx.b.a_2 {
    private final BluetoothServiceCore core;
    private final rx.b.b_2 callback;

    private ConnectorStepWithCallbackAction(BluetoothServiceCore core, rx.b.b_2 callback) {
        this.core = core;
        this.callback = callback;
    }

    public static rx.b.a_2 create(BluetoothServiceCore core, rx.b.b_2 callback) {
        return new ConnectorStepWithCallbackAction(core, callback);
    }

    @Override
    public void a() {
        core.runStep(callback);
    }
}
