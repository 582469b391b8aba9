/*
 * Func1 with no fields, shared as a single instance, that maps each Throwable through the static
 * BluetoothServiceCore.mapError.
 */
package io.intrepid.bose_bmap.service;

final class ErrorMapper implements rx.functions.Func1 {

    private static final ErrorMapper INSTANCE = new ErrorMapper();

    private ErrorMapper() {
    }

    public static rx.functions.Func1 instance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object error) {
        return BluetoothServiceCore.mapError((Throwable) error);
    }
}
