/*
 * Scans connected Bluetooth devices, publishes each result as a shared stream of BoostInfo lists,
 * and hands the lists to a BoostPresenter, for which this service is also the view. A scan runs on
 * each new subscriber, on each start command without a boost extra, and when the phone moves
 * between idle and a call. Results are posted to the main handler before they are emitted. Clients
 * bind through bindBoostService and subscribe through the returned BoostConnection, which keeps
 * the subscription so it can be undone.
 */
package com.tellalin.bmap.ui.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.service.BoundService;
import com.tellalin.bmap.ui.devices.DeviceScanJob;
import com.tellalin.bmap.ui.screens.boost.BoostPresenter;
import com.tellalin.bmap.ui.util.BoostNotifier;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class BoostService extends BoundService implements BoostPresenter.BoostView {

    public static final class BoostConnection extends BoundService.Connection<BoostService> {
        /**
         * Holds the latest subscription made through subscribe, for unsubscribe to cancel.
         */
        Subscription subscription;

        BoostConnection(
                Context context,
                ServiceConnection connection,
                Emitter<BoostConnection> result,
                BoundService boundService) {
            super(context, connection, result, boundService);
        }

        public void subscribe(Action1<? super List<BoostInfo>> subscriber) {
            BoostService sb = (BoostService) service;
            // Before the service is connected there is nothing to observe, so subscribe does
            // nothing and unsubscribe stays a no-op.
            if (sb != null) {
                subscription = sb.observeBoostInfo().subscribe(subscriber);
            }
        }

        public void unsubscribe() {
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * Static and created once, in the first onCreate, on the thread that runs it (the main thread
     * for a service). Every post and delayed task here therefore runs there.
     */
    static Handler mainHandler;

    private Observable<? super List<BoostInfo>> boostInfoObservable;
    private Emitter<? super List<BoostInfo>> boostInfoEmitter;
    private BoostPresenter presenter;

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Null until the first callback, so the first report always triggers a scan. After that
        // only a switch between idle and a non-idle state does, so going from ringing to off-hook
        // triggers no new scan.
        private Boolean wasInCall;

        @Override
        public void onCallStateChanged(final int state, String incomingNumber) {
            final boolean inCall = (state != TelephonyManager.CALL_STATE_IDLE);

            if (wasInCall == null || wasInCall != inCall) {
                wasInCall = inCall;
                refreshBoostState();
            }
        }
    };

    public static Observable<BoostService.BoostConnection> bindBoostService(Context context) {
        return bindService(
                context,
                (connection, result, boundService) ->
                        new BoostService.BoostConnection(context, connection, result, boundService),
                new Intent(context, BoostService.class));
    }

    public static boolean startBoostService(Context context) {
        return context.startService(new Intent(context, BoostService.class)) != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (mainHandler == null) {
          mainHandler = new Handler();
        }

        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Without the phone-state permission the service still runs, just without call-driven
            // refreshes.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            Log.e("BoostService", "Error: Do not have the permission", e);
        }

        presenter = new BoostPresenter(this);
    }

    @Override
    public void onDestroy() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (SecurityException e) {
            Log.e("BoostService", "Error: Do not have the permission", e);
        }

        if (boostInfoEmitter != null) {
            boostInfoEmitter.onCompleted();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An absent extra reads as noBoost, which means a plain rescan rather than a boost change.
        final int extra = intent.getIntExtra("_boost_change_bundle_id_", BoostPresenter.noBoost);

        if (extra != BoostPresenter.noBoost) {
            presenter.setBoost(extra);
        } else {
            refreshBoostState();
        }

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    public Observable<List<BoostInfo>> observeBoostInfo() {
        // Each subscription triggers a scan, so a new subscriber gets the current list instead of
        // waiting for the next event.
        return getBoostInfoObservable().doOnSubscribe(this::refreshBoostState);
    }

    private Observable<List<BoostInfo>> getBoostInfoObservable() {
        if (boostInfoObservable == null) {
            // The emitter is captured when the shared stream is first subscribed, and share runs
            // one upstream for all clients. Once every client unsubscribes, doOnUnsubscribe clears
            // both fields so the next call builds a fresh stream. DROP discards lists a subscriber
            // has not requested.
            boostInfoObservable = Observable.create(emitter -> boostInfoEmitter = emitter, Emitter.BackpressureMode.DROP)
                    .doOnUnsubscribe(() -> {
                        boostInfoEmitter = null;
                        boostInfoObservable = null;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .share();
        }
        // The field's wildcard type forces this double cast; the stream only ever carries
        // List<BoostInfo>.
        return (Observable<List<BoostInfo>>) (Observable) boostInfoObservable;
    }

    void refreshBoostState() {

        // Posting to mainHandler makes notifyBoostInfo run on that handler's thread, whatever
        // thread the scan reports on.
        final Action1<List<BoostInfo>> callback =
            (infoList) ->
                mainHandler.post(() -> notifyBoostInfo(infoList));

        DeviceScanJob.scanConnectedDevices(
                this,
                BluetoothAdapter.getDefaultAdapter(),
                callback);
    }

    void notifyBoostInfo(List<BoostInfo> deviceList) {

        // With no subscriber, the list still reaches the presenter when boost notifications are
        // enabled.
        if (boostInfoEmitter != null) {
            boostInfoEmitter.onNext(deviceList);
        }

        if (BoostNotifier.isBoostNotificationEnabled(this)) {
            presenter.applyScannedDevices(deviceList);
        }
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
    public void postTaskDelayed(Runnable task, long delay) {
        mainHandler.postDelayed(task, delay);
    }

    @Override
    public void removeTask(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    @Override
    public void showBoostOn() {
        BoostNotifier.showBoostNotification(this);
    }

    @Override
    public void showBoostOff() {
        BoostNotifier.cancelBoostNotification(this);
    }

    @Override
    public void showBoostError() {
        stopSelf();
    }

    @Override
    public boolean isBoostEnabled() {
        // Reports whether music is currently playing, not a stored setting.
        return ((AudioManager) getSystemService(AUDIO_SERVICE)).isMusicActive();
    }
}
