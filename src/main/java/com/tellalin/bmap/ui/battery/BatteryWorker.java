/*
 * Runs a background job every 15 minutes that reads the connected device's battery level and
 * refreshes the battery notification. The worker serves as the view for a BatteryReader, starting
 * and stopping the device manager itself, while its task-posting hooks do nothing.
 */
package com.tellalin.bmap.ui.battery;

import android.content.Context;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.ConnectedDevicePresenter;
import com.tellalin.bmap.ui.util.BatteryNotifier;

import java.util.concurrent.TimeUnit;

public class BatteryWorker extends Worker implements ConnectedDevicePresenter.ConnectedDeviceView {

    private static final long intervalMillis = TimeUnit.MINUTES.toMillis(15);

    public static void schedulePeriodicWork() {

        PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(BatteryWorker.class, intervalMillis, TimeUnit.MILLISECONDS)
                        .addTag("_battery_worker_tag_")
                        .build();

        WorkManager.getInstance().enqueue(request);

    }

    public static void cancelPeriodicWork(Context context) {

        // Cancelling matches on the same tag used when scheduling, and also removes the
        // notification.
        WorkManager.getInstance().cancelAllWorkByTag("_battery_worker_tag_");

        BatteryNotifier.cancelBatteryNotification(context);
    }

    public BatteryWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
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
     * Nothing is ever queued here, so there is nothing to withdraw.
     */
    @Override
    public void removeTask(Runnable task) {

        return;

    }

    @Override
    public void postTaskDelayed( Runnable task, long delayMillis) {

        // Delayed tasks are dropped and never run.
        return;

    }

    /**
     * Blocks the worker thread while the reader waits up to 10 seconds for a level; only a
     * received level updates the notification and counts as success, otherwise the job reports
     * failure.
     */
    @Override
    public Result doWork () {

        Result workerResult = Result.failure();

        BatteryReader batteryReader = new BatteryReader(this);
        
        // Retrieve battery life
        batteryReader.start();
        
        if (batteryReader.awaitLevel()) {
            
            // Update notification
            batteryReader.updateWidget(getApplicationContext());
            
            workerResult = Result.success();
            
        }
        
        // The reader is stopped whether or not a level arrived.
        batteryReader.stop();

        return workerResult;
        
    }

}
