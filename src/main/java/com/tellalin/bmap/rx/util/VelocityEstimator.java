/*
 * Keeps a fixed-size history of changed values and reports how far the newest value has moved from
 * the first recorded change. Time comes from a replaceable static TimeSource, which defaults to
 * SystemClock.uptimeMillis the first time it is needed.
 */
package com.tellalin.bmap.rx.util;

import android.os.SystemClock;

/** Estimates the velocity of a changing value from recent samples. */
public class VelocityEstimator {
    private static volatile TimeSource timeSource;
    public static void setTime(TimeSource timeSource) {
        VelocityEstimator.timeSource = timeSource == null ? SystemClock::uptimeMillis : timeSource;
    }

    private static TimeSource getTime() {
        if (timeSource == null) {
            synchronized (VelocityEstimator.class) {
                if (timeSource == null) {
                    setTime(null);
                }
            }
        }

        return timeSource;
    }

    public interface TimeSource {
        long getTime();
    }

    static class Sample {
        long time;
        float value;
    }

    final Sample start = new Sample();
    final Sample[] samples;

    public VelocityEstimator(int samples) {
        this.samples = new Sample[samples];
        for (int i = 0; i < this.samples.length; i++) {
            this.samples[i] = new Sample();
        }
    }

    public void addSample(float sample) {
        Sample head = samples[0];
        // A repeated value only refreshes the head's time. Samples start at value 0, so an initial
        // addSample(0) records no start.
        if (head.value == sample) {
            head.time = getTime().getTime();
        } else {
            // Shifts each entry one slot toward the end and drops the oldest before the new value
            // takes slot 0.
            for (int i = samples.length - 2; i >= 0; i--) {
                Sample last = samples[i + 1];
                Sample replace = samples[i];
                last.time = replace.time;
                last.value = replace.value;
            }
            head.time = getTime().getTime();
            head.value = sample;
            // start is set once, at the first change, while its time is still 0.
            if (start.time == 0) {
                start.time = head.time;
                start.value = head.value;
            }
        }
    }

    public float getVelocity(float displayDensity) {
        Sample head = samples[0];
        // Timestamps are not used here: with start 10, head 40 and density 2, this returns 15.
        return (head.value - start.value) / displayDensity;
    }
}
