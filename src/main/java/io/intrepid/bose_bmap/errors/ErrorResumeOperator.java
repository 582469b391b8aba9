package io.intrepid.bose_bmap.errors;

import rx.f_2;

public final class ErrorResumeOperator<T> implements f_2.c_2<T, T> {
    public f_2<T> resumeOnError(f_2<T> source) {
        // A new marker is built per call, so its stack trace records where this operator was
        // applied.
        return source.g(ErrorResumeFunc.create(new ResumeException()));
    }

    @Override
    public f_2<T> call(f_2<T> source) {
        return resumeOnError(source);
    }
}
