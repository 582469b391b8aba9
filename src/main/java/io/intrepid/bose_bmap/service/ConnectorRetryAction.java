package io.intrepid.bose_bmap.service;

/**
 * When invoked, asks the core to retry, passing the callback bound at creation.
 */
final class ConnectorRetryAction implements rx.b.a_2 {
    private final BluetoothServiceCore core;
    private final rx.b.b_2 callback;

    private ConnectorRetryAction(BluetoothServiceCore core, rx.b.b_2 callback) {
        this.core = core;
        this.callback = callback;
    }

    public static rx.b.a_2 create(BluetoothServiceCore core, rx.b.b_2 callback) {
        return new ConnectorRetryAction(core, callback);
    }

    @Override
    public void a() {
        core.retry(callback);
    }
}
