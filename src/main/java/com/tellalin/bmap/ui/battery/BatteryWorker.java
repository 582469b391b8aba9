package com.tellalin.bmap.ui.battery;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.i;
import androidx.work.m;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.ConnectedDevicePresenter;
import com.tellalin.bmap.ui.util.BatteryNotifier;

import java.util.concurrent.TimeUnit;

/**
 * Background job that reads one battery level and updates the battery notification. It serves as
 * its own view, so no UI is needed.
 */
public class BatteryWorker extends Worker implements ConnectedDevicePresenter.ConnectedDeviceView {

    /**
     * 15 minutes (900000 ms), the shortest periodic interval WorkManager accepts.
     */
    private static final long intervalMillis = TimeUnit.MINUTES.toMillis(15);

    public static void schedulePeriodicWork() {

        i request =
                new i.a_2(BatteryWorker.class, intervalMillis, TimeUnit.MILLISECONDS)
                        .a("_battery_worker_tag_")
                        .a();

        m.getInstance().a(request);

    }

    /**
     * Cancels by the same tag used when scheduling, then removes any shown battery notification.
     */
    public static void cancelPeriodicWork(Context context) {

        m.getInstance().a("_battery_worker_tag_");

        BatteryNotifier.cancelBatteryNotification(context);
    }

    public BatteryWorker() {
    }

    @Override
    public void registerManager(BmapManager manager) {

        manager.start(getApplicationContext());

    }

    @Override
    public void unregisterManager(BmapManager manager) {

        manager.stop();

    }

    /**
     * Tasks are discarded without running.
     */
    @Override
    public void postTask(Runnable task) {

        return;

    }

    @Override
    public void postTaskDelayed( Runnable task, long delayMillis) {

        return;

    }

    @Override
    public a_2 a () {

        // Stays FAILURE unless a level arrives within the reader's timeout.
        a_2 workerResult = a_2.FAILURE;

        BatteryReader batteryReader = new BatteryReader(this);
        
        // Retrieve battery life
        batteryReader.start();
        
        if (batteryReader.disconnect()) {
            
            // Update notification
            batteryReader.updateWidget(getApplicationContext());
            
            workerResult = a_2.SUCCESS;
            
        }
        
        // Stop runs whether or not the read succeeded.
        batteryReader.stop();

        return workerResult;
        
    }

}
