package com.tellalin.bmap.rx.util;

import android.support.v4.g.j;

import java.util.concurrent.TimeUnit;

import rx.f_2;
import rx.i_2;
import rx.m;

/** Limit how quickly new events can be announced. */
public class RateLimiter<T> {
    /**
     * Minimum spacing between delivered events, in milliseconds, measured on the timestamps of the
     * wrapped events.
     */
    final long intervalMillis;

    final rx.h.b_2<T> source;

    final f_2<T> throttled;

    public RateLimiter(long interval, final i_2 scheduler) {
        intervalMillis = interval;

        source = rx.h.b_2.s();

        // The seed pair has timestamp 0 and a null value. With an interval of 300, a first event
        // at 1000 ms is 1000 ms from the seed, so the pair restarts on it.
        j emptyResult = new j<>(
                new rx.g.b_2<>(0L, null),
                new rx.g.b_2<>(0L, null));

        throttled = source.p()
                .f(e -> new j<>(e, e))
                .b(emptyResult, (past, e) -> {
                    long time = timeBetween((rx.g.b_2) past.a, (rx.g.b_2) e.a);
                    // An event arriving within intervalMillis of the pair's first element keeps
                    // that first element and replaces the second.
                    if (time < intervalMillis) {
                        return new j<>(past.a, e.a);
                    } else {
                        return e;
                    }
                })
                .c(pair -> ((rx.g.b_2) pair.b).getValue() != null)
                .b(pair -> {
                    long time = timeBetween((rx.g.b_2) pair.a, (rx.g.b_2) pair.b);
                    // A gap of zero means both slots hold the same event, so no interval delay is
                    // applied.
                    return time == 0 ? f_2.d() : f_2.a(intervalMillis, TimeUnit.MILLISECONDS, scheduler);
                })
                .f(pair -> (T) ((rx.g.b_2) pair.b).getValue())
                .b(scheduler);
    }

    final long timeBetween(final rx.g.b_2<?> previous, final rx.g.b_2<?> next) {
        return next.getTimestampMillis() - previous.getTimestampMillis();
    }

    public void onNext(T event) {
        source.a(event);
    }

    public m subscribe(final rx.b.b_2<? super T> onNext) {
        return throttled.a(onNext, e -> c.a.a_2.d(e, "RateLimiter error"));
    }
}
