/*
 * Forwards each value, cast to Throwable, to BluetoothService.onScanError. It is an RxJava Action1
 * built through the static create factory.
 */
package io.intrepid.bose_bmap.service;

final class ErrorAction implements rx.functions.Action1 {

    private final BluetoothService service;

    private ErrorAction(BluetoothService service) {
        this.service = service;
    }

    public static rx.functions.Action1 create(BluetoothService service) {
        return new ErrorAction(service);
    }

    @Override
    public void call(Object error) {
        service.onScanError((Throwable) error);
    }
}
