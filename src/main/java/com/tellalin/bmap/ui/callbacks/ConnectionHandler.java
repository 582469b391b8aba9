package com.tellalin.bmap.ui.callbacks;

import com.tellalin.bmap.rx.hearing.Presets;

/**
 * Controls scanning and the connection to the device.
 */

public interface ConnectionHandler {

    /**
     * Binds the given presets.
     */
    Presets bindSubscription(Presets presets);

    void startScan();

    void removeCallbacks(Runnable runnable);

    /**
     * Schedules the runnable after the given delay; removeCallbacks withdraws it while it waits.
     */
    void postDelayed(Runnable runnable, long time);

    void stopScan();

    void release();

    String getConnectedDeviceName();
}
