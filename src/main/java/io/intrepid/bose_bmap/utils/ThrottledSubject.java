package io.intrepid.bose_bmap.utils;

import android.util.Pair;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Values pushed in are passed on to subscribers no closer together than windowMillis, judged by
 * their timestamps.
 */
public class ThrottledSubject<T> {
    final rx.subjects.PublishSubject<T> input;
    final Observable<T> output;
    final long windowMillis;

    public ThrottledSubject(long windowMillis) {
        this.windowMillis = windowMillis;
        this.input = rx.subjects.PublishSubject.create();
        // Pairs each timestamped value with the time it may go out, to work out how long to hold it back.
        this.output = input.timestamp()
                .map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object o) {
                        return toPair((rx.schedulers.Timestamped<T>) o);
                    }

                    public Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>> toPair(rx.schedulers.Timestamped<T> tSubject) {
                        // The first slot is left null here; the next step fills it with the
                        // arrival stamp and puts the time it may go out in the second slot.
                        return new Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>>(null, tSubject);
                    }
                })
                .scan(new rx.functions.Func2<Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>>, Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>>, Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>>>() {
                    @Override
                    public Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>> call(final Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>> tailLastPair, final Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>> currentTailPair) {
                        // For the very first pair there is no earlier pair, so it goes out as it
                        // arrived.
                        if (tailLastPair == null) {
                            return currentTailPair;
                        }
                        rx.schedulers.Timestamped<T> current = currentTailPair.second;
                        long emitAt = Math.max(current.getTimestampMillis(), tailLastPair.second.getTimestampMillis() + windowMillis);
                        return new Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>>(current, new rx.schedulers.Timestamped<T>(emitAt, current.getValue()));
                    }
                })
                .delay(new rx.functions.Func1() {
                    @Override
                    public Object call(Object o) {
                        return delayFor((Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>>) o);
                    }

                    public Observable<Long> delayFor(Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>> pair) {
                        // The first value has nothing to be spaced from and is not held back.
                        if (pair.first == null) {
                            return Observable.empty();
                        }

                        // The hold-back is the time it may go out minus its arrival: one window
                        // after the previous value went out, or none if that has already passed.
                        long diff = pair.second.getTimestampMillis() - pair.first.getTimestampMillis();
                        if (diff > 0) {
                            return Observable.timer(diff, TimeUnit.MILLISECONDS);
                        }

                        return Observable.empty();
                    }
                })
                .map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object o) {
                        return latestValue((Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>>) o);
                    }

                    public T latestValue(Pair<rx.schedulers.Timestamped<T>, rx.schedulers.Timestamped<T>> timestampedPair) {
                        // Only the value goes out; the timestamps are dropped.
                        return timestampedPair.second.getValue();
                    }
                });
    }

    public void push(T value) {
        input.onNext(value);
    }

    public rx.Subscription subscribe(rx.functions.Action1<? super T> action) {
        return output.subscribe(action);
    }

}
