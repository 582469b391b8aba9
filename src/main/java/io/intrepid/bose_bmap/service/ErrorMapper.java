package io.intrepid.bose_bmap.service;

/**
 * Stateless, so one shared instance suffices. It maps each Throwable through BluetoothServiceCore.
 */
final class ErrorMapper implements rx.b.g {

    private static final ErrorMapper INSTANCE = new ErrorMapper();

    private ErrorMapper() {
    }

    public static rx.b.g instance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object error) {
        return BluetoothServiceCore.mapError((Throwable) error);
    }
}
