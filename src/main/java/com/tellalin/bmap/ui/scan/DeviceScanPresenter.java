/*
 * Presenter for a device scan screen that delays both the real scan subscription and the first
 * display of the list. subscribeToScans resets listShown, posts showDevicesTask with a delay of 3
 * (the view's delaySeconds), shows loading, and starts a 1500 ms timer. When that timer fires, it
 * calls the superclass scan subscription on the main thread, bound to the view until pause. The
 * list is shown at most once per scan start, sorted by the RSSI comparator with the previously
 * saved MACs, unless a device connects first.
 */
package com.tellalin.bmap.ui.scan;

import com.tellalin.bmap.ui.callbacks.ConnectionHandler;
import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;
import com.tellalin.bmap.ui.connect.base.AbstractConnectPresenter;
import com.tellalin.bmap.ui.util.DeviceRssiComparator;

import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.disconnect.DisconnectedDeviceEvent;
import io.intrepid.bose_bmap.model.ScannedDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.Observable;

public class DeviceScanPresenter extends AbstractConnectPresenter<DeviceScanPresenter.ScanView, DeviceScanPresenter.ScanDependencies> {
    private Subscription subscription;
    private boolean listShown;

    public DeviceScanPresenter(ScanView view, ScanDependencies dependencies) {
        super(view, dependencies);
    }

    @Override
    protected void subscribeToScans() {
        listShown = false;

        view.postDelayed(showDevicesTask, 3);

        view.showLoading();

        startScanTimer();
    }

    @Override
    protected void onDeviceDisconnected(DisconnectedDeviceEvent event) {

    }

    @Override
    public void onDetach() {
        // The timer is cancelled before super.onDetach, so a pending timer cannot call
        // super.subscribeToScans once the presenter is detached.
        cancelScanTimer();

        super.onDetach();

        view.hideScanning();
    }

    private void startScanTimer() {
        // Cancels any earlier timer, so repeated subscribeToScans calls leave only one pending.
        cancelScanTimer();
        // The lambda reaches super.subscribeToScans directly, bypassing this class's override, so
        // the timer does not restart itself.
        subscription = Observable.timer(1500L, TimeUnit.MILLISECONDS)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .compose(view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE))
            .subscribe(aLong -> super.subscribeToScans());
    }

    private void cancelScanTimer() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void sortDevices() {
        Set<String> previouslySavedMacAddresses = connectFlow.getPreviouslySavedMacAddresses();
        Collections.sort(scannedBoseDevices, new DeviceRssiComparator(previouslySavedMacAddresses));
    }

    @Override
    protected void onBoseDeviceConnected(BoseDeviceConnectedEvent event) {
        // Setting listShown keeps the delayed task from showing the scan list after a device has
        // connected.
        listShown = true;
        super.onBoseDeviceConnected(event);
    }

    private void showDevices() {
        if (!listShown) {
            listShown = true;
            view.showDeviceList(scannedBoseDevices);
        }
    }

    private Runnable showDevicesTask = () -> {
        // Sorting is skipped for an empty list, but showDevices still passes the empty list to the
        // view.
        if (scannedBoseDevices.size() > 0) {
            sortDevices();
        }

        showDevices();
    };

    public interface ScanDependencies extends ConnectionHandler {
        Set<String> getPreviouslySavedMacAddresses();
    }

    public interface ScanView extends AbstractConnectPresenter.ConnectView, LifecycleBinder {
        void showLoading();

        void postDelayed(Runnable showDevicesTask, int delaySeconds);

        void showDeviceList(ArrayList<ScannedDevice> incomingEvent);

        void hideScanning();
    }
}
