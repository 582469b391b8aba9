/*
 * Rx Transformer whose call delegates to resumeOnError. Composing it replaces any upstream error
 * with a CompositeException that also carries a ResumeException created when the operator is
 * applied.
 */
package io.intrepid.bose_bmap.errors;

import rx.Observable;

public final class ErrorResumeOperator<T> implements Observable.Transformer<T, T> {
    public Observable<T> resumeOnError(Observable<T> source) {
        return source.onErrorResumeNext(ErrorResumeFunc.create(new ResumeException()));
    }

    @Override
    public Observable<T> call(Observable<T> source) {
        return resumeOnError(source);
    }
}
