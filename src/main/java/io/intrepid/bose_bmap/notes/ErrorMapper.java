/*
 * Error fallback for loadConfig that ignores the Throwable and returns a new
 * FirmwareUpdateStringEvent built with no argument, the same value an empty file name yields.
 */
package io.intrepid.bose_bmap.notes;

import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateStringEvent;

import rx.functions.Func1;

final class ErrorMapper implements Func1 {

    private static final ErrorMapper INSTANCE = new ErrorMapper();

    private ErrorMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return new FirmwareUpdateStringEvent();
    }
}
