/*
 * Bound service that owns one OtaPresenter for its whole lifetime, created and started in onCreate
 * and stopped in onDestroy. It acts as the presenter's view and forwards each display callback to
 * every listener registered through FirmwareServiceConnection. bind returns the connection
 * Observable from BoundService.bindService. The Handler belongs to the thread that runs onCreate
 * and supplies the presenter's delayed tasks.
 */
package com.tellalin.bmap.rx.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.presenter.OtaPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;

public class FirmwareUpdateService extends BoundService implements OtaPresenter.OtaView {

    /**
     * Plain list, unsynchronized. A listener added twice is called twice, and each removal takes
     * out one occurrence.
     */
    private final List<OtaPresenter.OtaView> listeners = new ArrayList<>();

    private Handler handler;
    private OtaPresenter updater;

    public static Observable<FirmwareServiceConnection> bind(Context context) {
        return BoundService.bindService(
            context,
            (con, obs, serv) -> new FirmwareServiceConnection(context, con, obs, serv),
            new Intent(context, FirmwareUpdateService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        handler = new Handler();

        updater = new OtaPresenter(this);
        updater.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updater.stop();
    }

    void addListener(OtaPresenter.OtaView listener) {
        // Pushes the presenter's current state to the new listener before adding it, so it starts
        // in step without waiting for the next event.
        updater.applyState(listener);
        listeners.add(listener);
    }

    void removeListener(OtaPresenter.OtaView listener) {
        listeners.remove(listener);
    }

    @Override
    public void registerManager(BmapManager bmap) {
        bmap.start(this);
    }

    @Override
    public void unregisterManager(BmapManager bmap) {
        bmap.stop();
    }

    @Override
    public void postTaskDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    @Override
    public void removeTask(Runnable task) {
        handler.removeCallbacks(task);
    }

    @Override
    public void showDisconnected() {
        // Forwards to listeners in the order they were added. The other show methods below follow
        // the same pattern.
        for (OtaPresenter.OtaView view : listeners) {
            view.showDisconnected();
        }
    }

    @Override
    public void showCancelled() {
        for (OtaPresenter.OtaView view : listeners) {
            view.showCancelled();
        }
    }

    @Override
    public void showNoCharger() {
        for (OtaPresenter.OtaView view : listeners) {
            view.showNoCharger();
        }
    }

    @Override
    public void showError(int error) {
        for (OtaPresenter.OtaView view : listeners) {
            view.showError(error);
        }
    }

    public static class FirmwareServiceConnection extends BoundService.Connection<FirmwareUpdateService> {

        /**
         * Passes the factory arguments straight to BoundService.Connection, which casts the
         * service to FirmwareUpdateService.
         */
        FirmwareServiceConnection(Context context, ServiceConnection con, Emitter<? extends BoundService.Connection<FirmwareUpdateService>> observer, BoundService serv) {
            super(context, con, observer, serv);
        }

        public void addListener(OtaPresenter.OtaView listener) {
            // A null service, as in the placeholder emitted before connecting or after a
            // disconnect, makes add and remove do nothing.
            if (service != null ) service.addListener(listener);
        }

        public void removeListener(OtaPresenter.OtaView listener) {
            if (service != null ) service.removeListener(listener);
        }
    }
}
