package com.tellalin.bmap.rx.util;

/**
 * Splits a millisecond duration into whole hours, minutes and seconds and drops the leftover
 * milliseconds; setDuration must run before the getters return anything but zero.
 */
public class DurationBreakdown {
    long hours = 0;
    long minutes = 0;
    long seconds = 0;

    /** Break down a duration to hours, minutes, and seconds. */
    public void setDuration(long ms) {
        hours = 0;
        minutes = 0;
        // For 3,725,000 ms: 3725 s gives 1 hour with 125 s left, then 2 minutes and 5 seconds.
        long remain = ms / 1000;
        if (remain >= 3600) {
            hours = remain / 3600;
            remain -= hours * 3600;
        }

        if (remain >= 60) {
            minutes = remain / 60;
            remain -= minutes * 60;
        }

        seconds = remain;
    }

    public long getHoursRemaining() {
        return hours;
    }

    public long getMinutesRemaining() {
        return minutes;
    }

    public long getSecondsRemaining() {
        return seconds;
    }

    public boolean isZero() {
        // Seconds are ignored, so any duration under one minute counts as zero.
        return hours == 0 && minutes == 0;
    }
}
