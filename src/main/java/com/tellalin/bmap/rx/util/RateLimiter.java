/*
 * Throttles events pushed through onNext: the first event of each intervalMillis window passes,
 * and later events in that window are delayed to the window's end. Events sent before subscribe
 * are lost, and each subscription keeps its own window state.
 */
package com.tellalin.bmap.rx.util;

import android.support.v4.util.Pair;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Timestamped;
import rx.subjects.PublishSubject;
import timber.log.Timber;

/** Limit how quickly new events can be announced. */
public class RateLimiter<T> {
    final long intervalMillis;

    final PublishSubject<T> source;

    final Observable<T> throttled;

    public RateLimiter(long interval, final Scheduler scheduler) {
        intervalMillis = interval;

        source = PublishSubject.create();

        Pair emptyResult = new Pair<>(
                new Timestamped<>(0L, null),
                new Timestamped<>(0L, null));

        throttled = source.timestamp()
                .map(e -> new Pair<>(e, e))
                .scan(emptyResult, (past, e) -> {
                    long time = timeBetween((Timestamped) past.first, (Timestamped) e.first);
                    if (time < intervalMillis) {
                        return new Pair<>(past.first, e.first);
                    } else {
                        return e;
                    }
                })
                .filter(pair -> ((Timestamped) pair.second).getValue() != null)
                .delay(pair -> {
                    long time = timeBetween((Timestamped) pair.first, (Timestamped) pair.second);
                    // An elapsed time of 0 marks a window opener, which gets no timer. Other
                    // events wait intervalMillis minus elapsed, so the events at 200 and 300 both
                    // wait until 500.
                    return time == 0 ? Observable.empty() : Observable.timer(intervalMillis - time, TimeUnit.MILLISECONDS, scheduler);
                })
                .map(pair -> (T) ((Timestamped) pair.second).getValue())
                .subscribeOn(scheduler);
    }

    final long timeBetween(final Timestamped<?> previous, final Timestamped<?> next) {
        return next.getTimestampMillis() - previous.getTimestampMillis();
    }

    public void onNext(T event) {
        source.onNext(event);
    }

    public Subscription subscribe(final Action1<? super T> onNext) {
        return throttled.subscribe(onNext, e -> Timber.w(e, "RateLimiter error"));
    }
}
