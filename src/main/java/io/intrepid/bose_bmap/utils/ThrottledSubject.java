package io.intrepid.bose_bmap.utils;

import android.util.Pair;

import java.util.concurrent.TimeUnit;

import rx.f_2;

/**
 * Values pushed in are passed on to subscribers no closer together than windowMillis, judged by
 * their timestamps.
 */
public class ThrottledSubject<T> {
    final rx.h.b_2<T> input;
    final f_2<T> output;
    final long windowMillis;

    public ThrottledSubject(long windowMillis) {
        this.windowMillis = windowMillis;
        this.input = rx.h.b_2.s();
        // Pairs each timestamped value with the previous one to work out how long to hold it back.
        this.output = input.p()
                .f(new rx.b.g() {
                    @Override
                    public Object call(Object o) {
                        return toPair((rx.g.b_2<T>) o);
                    }

                    public Pair<rx.g.b_2<T>, rx.g.b_2<T>> toPair(rx.g.b_2<T> tSubject) {
                        // The first slot is left null here; the next step fills it with the
                        // previous value.
                        return new Pair<rx.g.b_2<T>, rx.g.b_2<T>>(null, tSubject);
                    }
                })
                .a(new rx.b.h<Pair<rx.g.b_2<T>, rx.g.b_2<T>>, Pair<rx.g.b_2<T>, rx.g.b_2<T>>, Pair<rx.g.b_2<T>, rx.g.b_2<T>>>() {
                    @Override
                    public Pair<rx.g.b_2<T>, rx.g.b_2<T>> a(final Pair<rx.g.b_2<T>, rx.g.b_2<T>> tailLastPair, final Pair<rx.g.b_2<T>, rx.g.b_2<T>> currentTailPair) {
                        // For the very first pair there is no earlier pair, so previous stays
                        // null.
                        rx.g.b_2<T> previous = tailLastPair == null ? null : tailLastPair.second;
                        return new Pair<rx.g.b_2<T>, rx.g.b_2<T>>(previous, currentTailPair.second);
                    }
                })
                .b(new rx.b.g() {
                    @Override
                    public Object call(Object o) {
                        return delayFor((Pair<rx.g.b_2<T>, rx.g.b_2<T>>) o);
                    }

                    public f_2<Long> delayFor(Pair<rx.g.b_2<T>, rx.g.b_2<T>> pair) {
                        // The first value has nothing to be spaced from and is not held back.
                        if (pair.first == null) {
                            return f_2.d();
                        }

                        // The hold-back is the window minus the gap: a 500 ms window with values
                        // 200 ms apart gives 300 ms. A gap at or over the window adds none.
                        long diff = pair.second.getTimestampMillis() - pair.first.getTimestampMillis();
                        if (diff < windowMillis) {
                            return f_2.a(windowMillis - diff, TimeUnit.MILLISECONDS);
                        }

                        return f_2.d();
                    }
                })
                .f(new rx.b.g() {
                    @Override
                    public Object call(Object o) {
                        return latestValue((Pair<rx.g.b_2<T>, rx.g.b_2<T>>) o);
                    }

                    public T latestValue(Pair<rx.g.b_2<T>, rx.g.b_2<T>> timestampedPair) {
                        // Only the value goes out; the timestamps are dropped.
                        return timestampedPair.second.getValue();
                    }
                });
    }

    public void push(T value) {
        input.a(value);
    }

    public rx.m subscribe(rx.b.b_2<? super T> action) {
        return output.c(action);
    }

}
