/*
 * Job base that hands one result to an action set by AppJobCreator; deliverResult calls it at most
 * once, then clears it.
 */
package com.tellalin.bmap.rx.job;

import com.evernote.android.job.Job;

import rx.functions.Action1;

public abstract class CallbackJob<R> extends Job {
    private Action1<R> resultAction;

    final void setResultAction(Action1<R> action) {
        resultAction = action;
    }

    protected final void deliverResult(R result) {
        if (resultAction != null) {
            resultAction.call(result);
            resultAction = null;
        }
    }
}
