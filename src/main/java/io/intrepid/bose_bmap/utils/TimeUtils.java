/*
 * Whole seconds between now and a millisecond timestamp, whether past or future, truncated toward
 * zero.
 */
package io.intrepid.bose_bmap.utils;

import java.util.concurrent.TimeUnit;

public class TimeUtils {
    public static int secondsUntil(long timestamp) {
        return Math.round(TimeUnit.MILLISECONDS.toSeconds(Math.abs(timestamp - System.currentTimeMillis())));
    }
}
