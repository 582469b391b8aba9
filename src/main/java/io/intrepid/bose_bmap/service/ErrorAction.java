package io.intrepid.bose_bmap.service;

/**
 * Routes the value to onScanError. A value that is not a Throwable throws ClassCastException.
 */
final class ErrorAction implements rx.b.b_2 {

    private final BluetoothService service;

    private ErrorAction(BluetoothService service) {
        this.service = service;
    }

    public static rx.b.b_2 create(BluetoothService service) {
        return new ErrorAction(service);
    }

    @Override
    public void call(Object error) {
        service.onScanError((Throwable) error);
    }
}
