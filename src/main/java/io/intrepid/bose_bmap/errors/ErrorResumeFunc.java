package io.intrepid.bose_bmap.errors;

import rx.functions.Func1;
import rx.exceptions.CompositeException;

/**
 * Never returns normally: every call throws, pairing the incoming error with the marker.
 */
final class ErrorResumeFunc implements Func1 {
    private final ResumeException marker;

    private ErrorResumeFunc(ResumeException marker) {
        this.marker = marker;
    }

    public static Func1 create(ResumeException marker) {
        return new ErrorResumeFunc(marker);
    }

    // Rethrows the error together with the marker created where the operator was applied
    @Override
    public Object call(Object throwable) {
        // The argument must be a Throwable; anything else fails the cast with ClassCastException.
        throw new CompositeException((Throwable) throwable, marker);
    }
}
