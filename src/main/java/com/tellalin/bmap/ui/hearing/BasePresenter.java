/*
 * Tracks whether the presenter is started; stop cancels any held Rx subscription before clearing
 * the started flag.
 */
package com.tellalin.bmap.ui.hearing;

import rx.Subscription;

public class BasePresenter implements Lifecycle {

    private int count = 0;
    private Subscription subscription;
    protected boolean started;

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        unsubscribe();
        started = false;
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
