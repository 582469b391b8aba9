package com.tellalin.bmap.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs click actions at most once per throttle window, so a double tap does not start an action
 * twice. A delayed run waits a short time first (for example until a drawer has started to close).
 */
public class ThrottledClickListener {
    private final long delayMillis;
    private final long throttleMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Uptime of the last accepted run; the first run is always accepted. */
    private long lastRunMillis = -1;

    /**
     * @param delayMillis    wait before a delayed run
     * @param throttleMillis runs closer together than this are dropped
     */
    public ThrottledClickListener(long delayMillis, long throttleMillis) {
        this.delayMillis = delayMillis;
        this.throttleMillis = throttleMillis;
    }

    /**
     * Runs the action unless another one was accepted less than the throttle window ago.
     *
     * @return true if the action was accepted
     */
    public boolean runThrottled(boolean delayed, Runnable action) {
        long now = SystemClock.uptimeMillis();
        if (lastRunMillis >= 0 && now - lastRunMillis < throttleMillis) {
            return false;
        }
        lastRunMillis = now;
        if (delayed) {
            handler.postDelayed(action, delayMillis);
        } else {
            action.run();
        }
        return true;
    }
}
