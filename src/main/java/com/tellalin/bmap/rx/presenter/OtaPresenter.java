/*
 * Watches an over-the-air install: a failed FirmwareTransferState makes it install firmware on the
 * held device and turn scanning off ten seconds later. A five-minute timer starts with start(). A
 * disconnect marks the session disconnected, and a later connect after a disconnect or with a
 * changed firmware version resets the update and shows cancelled. applyState replays the
 * cancelled, no-charger and disconnected flags onto a given view.
 */
package com.tellalin.bmap.rx.presenter;

import com.tellalin.bmap.rx.ConnectedDevicePresenter;
import com.tellalin.bmap.rx.firmware.FirmwareTransferState;

import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateUserRecoverableErrorEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.BmapPacket;

import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OtaPresenter extends ConnectedDevicePresenter<OtaPresenter.OtaView> {
    public interface OtaView extends ConnectedDeviceView {
        void showDisconnected();

        void showError(int percent);

        void showCancelled();

        void showNoCharger();
    }

    /**
     * After five minutes the view gets showError(9), unless cancelTimeout or stop ran first.
     */
    private static final long CHARGER_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(5);
    private static final long POLL_DELAY_MS = TimeUnit.SECONDS.toMillis(10);

    private Subscription timeoutSubscription;
    private boolean noCharger;
    private boolean disconnected;
    private boolean cancelled;
    private String firmwareVersion;

    public OtaPresenter(OtaView view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        subscriptions.add(manager.observeType(FirmwareTransferState.class).filter(this::isFailed).subscribe(s -> {
            onUpdateReady();
        }));
        // Other recoverable errors are ignored; the flag lets applyState show the no-charger view
        // again.
        subscriptions.add(manager.observeType(FirmwareUpdateUserRecoverableErrorEvent.class)
                .filter(e -> e.getError() == BmapPacket.ERROR.OTA_NO_CHARGER)
                .subscribe(e -> {
                    noCharger = true;
                    view.showNoCharger();
                    cancelTimeout();
                }));
        scheduleTimeout();
    }

    public void applyState(OtaView view) {
        // Precedence is cancelled, then no charger, then disconnected; the disconnected case
        // leaves the timer running.
        if (cancelled) {
            view.showCancelled();
            cancelTimeout();
        } else if (noCharger) {
            view.showNoCharger();
            cancelTimeout();
        } else if (disconnected) {
            view.showDisconnected();
        }
    }

    private void scheduleTimeout() {
        // Cancelling first keeps one timer at a time.
        cancelTimeout();
        // Delivers showError on the Android main thread; adding the subscription to subscriptions
        // lets stop() end it.
        timeoutSubscription = Observable.timer(CHARGER_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    view.showError(9);
                });
        subscriptions.add(timeoutSubscription);
    }

    void cancelTimeout() {
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDeviceConnected() {
        // The first connection records the version that isVersionUnchanged compares against.
        if (firmwareVersion == null) {
            firmwareVersion = connectedDevice.getCurrentFirmwareVersion();
        } else if (disconnected || !isVersionUnchanged()) {
            BmapConnection.getActiveConnectedDevice().resetFirmwareUpdate();
            cancelled = true;
            view.showCancelled();
            cancelTimeout();
        }
    }

    @Override
    protected void onDeviceDisconnected() {
        // Also runs when stop() drops the device, but marks disconnected only if the library
        // reports no active device.
        if (!isDeviceConnected()) {
            disconnected = true;
            view.showDisconnected();
        }
    }

    void onUpdateReady() {
        // The version before installing becomes the new baseline for the next connect.
        firmwareVersion = connectedDevice.getCurrentFirmwareVersion();
        connectedDevice.installFirmware();
        // This timer is not added to subscriptions, so it fires even after stop().
        Completable.timer(POLL_DELAY_MS, TimeUnit.MILLISECONDS)
                .subscribe(() -> manager.setScanEnabled(false));
    }

    boolean isFailed(FirmwareTransferState state) {
        return state.isFailed();
    }

    private boolean isVersionUnchanged() {
        return connectedDevice.getCurrentFirmwareVersion().equals(firmwareVersion);
    }
}
