/*
 * Runs one device data collection pass as a started service. onCreate builds a DataRecordPresenter
 * with this service as its view and starts it. The presenter then calls back through the view
 * methods to start and stop the BMAP manager, post and cancel delayed work on a Handler, hand over
 * collected records and end the service. Each record goes to Analytics with the last stored
 * collection date, which recordCollectionDate writes under the same preference key. onDestroy
 * stops the presenter, so teardown runs whether the presenter asked to stop or the system ended
 * the service.
 */
package com.tellalin.bosehear.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.presenter.DataRecordPresenter;
import com.tellalin.bmap.ui.devices2.StatusPayloadParser;
import com.tellalin.bmap.ui.util.PrefsHelper;

import io.intrepid.bose_bmap.event.external.collection.DataEvent;

import com.tellalin.bosehear.analytics.Analytics;
import com.tellalin.bosehear.utils.DeviceDataCollectionJob;

import java.util.Date;

public class DeviceDataCollectionService extends Service implements DataRecordPresenter.DataRecordView {
    private DataRecordPresenter dataCollector;
    private Handler handler;

    /**
     * Returns true only when startService returns a component name; a null result, which Android
     * gives when no such service exists, yields false.
     */
    public static boolean start(final Context context) {
        return null != context.startService(new Intent(context, DeviceDataCollectionService.class));
    }

    public static void setIsInBackground(boolean isInBackground) {
        DataRecordPresenter.setIsInBackground(isInBackground);
    }

    /**
     * The returned subscription is deliberately not kept. The timestamp is written only when
     * the collection observable emits, so one that never emits leaves the previous date in place.
     */
    @SuppressLint("CheckResult")
    public static void recordCollectionDate(Context appContext) {
        DataRecordPresenter.observeRecordsCollected().subscribe(v -> {
            PrefsHelper.setLong(appContext, "previous data collection date", new Date().getTime());
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the service after it is killed; the
        // work starts in onCreate, not here.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so tasks the presenter posts through this Handler run
        // on the main looper.
        handler = new Handler();
        dataCollector = new DataRecordPresenter(this);
        dataCollector.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataCollector.stop();
    }

    @Override
    public void registerManager(BmapManager manager) {
        manager.start(this);
    }

    @Override
    public void unregisterManager(BmapManager manager) {
        manager.stop();
    }

    @Override
    public void postTaskDelayed(Runnable command, long delayMillis) {
        handler.postDelayed(command, delayMillis);
    }

    @Override
    public void removeTask(Runnable command) {
        handler.removeCallbacks(command);
    }

    @Override
    public void saveRecord(DataEvent data) {
        // The date passed along is the one read from preferences, not the time this record
        // arrived.
        Analytics.get().trackDataCollection(new StatusPayloadParser(data.getData()), getLastConnectedDate(), dataCollector.getIsTimeStampValid());
    }

    @Override
    public void requestRecord() {
        stopSelf();
    }

    @Override
    public int getRequestId() {
        return DeviceDataCollectionJob.schedule();
    }

    private Date getLastConnectedDate() {
        // With no stored value, the default of -1 gives a Date one millisecond before the epoch.
        long previousConnection = PrefsHelper.getLong(this, "previous data collection date", -1L);
        return new Date(previousConnection);
    }
}
