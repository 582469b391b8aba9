/*
 * Links a connect view to the active hearing-assistance device. start subscribes to paired-list,
 * connect, disconnect, remove and connect-failed events until the view pauses, and may arm a
 * one-shot status request. The device handle is attached when a Bose device connects, or when
 * scans are subscribed while a connection is active. It is released on disconnect or detach.
 * Paired-device lists can store a local MAC address automatically, and subclasses react through
 * the attach, detach and connect-failed hooks.
 */
package com.tellalin.bmap.ui.hearing;

import android.bluetooth.BluetoothAdapter;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.ui.callbacks.ConnectionHandler;
import com.tellalin.bmap.ui.connect.base.AbstractConnectPresenter;

import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanStartedEvent;
import io.intrepid.bose_bmap.event.external.disconnect.DisconnectedDeviceEvent;
import io.intrepid.bose_bmap.event.external.device.ConnectFailedEvent;
import io.intrepid.bose_bmap.event.external.device.ConnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.DisconnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.PairedDeviceListEvent;
import io.intrepid.bose_bmap.event.external.device.RemoveDeviceSuccessfulEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.DiscoveredDevice;
import io.intrepid.bose_bmap.utils.ConnectionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public abstract class DeviceConnectionPresenter<T extends AbstractConnectPresenter.ConnectView, D extends DeviceConnectionPresenter.HearingAssistanceView>
        extends AbstractConnectPresenter<T, D> {

    /**
     * Pending one-shot timer from resetModeView; null once it has been cancelled by a hearing
     * config or a scan start.
     */
    protected Subscription subscription;
    /**
     * Replaced by the value from each HearingAssistanceConfig received; until then
     * getHearingAssistanceVersion returns this default.
     */
    protected String hearingAssistanceVersion = "0.0.0";
    /**
     * Non-null only between connectDevice attaching the active manager and releaseDevice clearing
     * it; every device request below is skipped while it is null.
     */
    protected BmapManager.HearingAssistanceActions device;

    protected DeviceConnectionPresenter(T view, D hearingView) {
        super(view, hearingView);
    }

    public interface HearingAssistanceView extends ConnectionHandler {
        boolean isHearingAssistanceActive();
    }

    /**
     * All subscriptions here end at the view's PAUSE event, so start must run again after each
     * resume for events to keep arriving.
     */
    @Override
    public void start() {
        super.start();

        bmapManager.subscribeToType(PairedDeviceListEvent.class,
                view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE), this::onPairedDevices);

        bmapManager.subscribeToType(ConnectSuccessfulEvent.class,
                view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE), this::onConnectSuccessful);

        bmapManager.subscribeToType(DisconnectSuccessfulEvent.class,
                view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE), this::onEvent);

        bmapManager.subscribeToType(RemoveDeviceSuccessfulEvent.class,
                view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE), this::addScannedDevice);

        bmapManager.subscribeToType(ConnectFailedEvent.class,
                view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE), this::onConnectFailed);

        resetModeView();
    }

    /**
     * The timer is armed only when no device is connected and a Bluetooth adapter exists and is
     * enabled; otherwise nothing is scheduled.
     */
    private void resetModeView() {
        if (!isDeviceConnected()) {
            if (BluetoothAdapter.getDefaultAdapter() != null &&
                    BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // Fires once after 5000 ms and calls requestStatus, unless onHearingConfig,
                // cancelPending or the view's pause cancels it first.
                subscription = Observable.timer(5000L, TimeUnit.MILLISECONDS)
                        .compose(view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE))
                        .subscribe(tick -> requestStatus());
            }
        }
    }

    protected void onConnectFailed(ConnectFailedEvent event) {
        // default: no-op
    }

    protected void addScannedDevice(RemoveDeviceSuccessfulEvent event) {
        refreshPairedDevices();
    }

    @Override
    public void subscribeToScans() {
        BmapManager manager = BmapManager.get();

        // Scanning is turned on only while disconnected, but the scan-start listener and the
        // attach attempt below run either way.
        if (!isDeviceConnected()) {
            manager.setScanEnabled(true);
        }

        manager.subscribeToType(ScanStartedEvent.class,
                view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE),
                event -> cancelPending());

        // Passing false attaches a device only if BmapConnection already reports an active
        // connected device.
        connectDevice(false);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        releaseDevice();
    }

    public String getHearingAssistanceVersion() {
        return hearingAssistanceVersion;
    }

    /**
     * Attaches at most once per release: connect=true forces the attach even with no active device
     * reported, and a second call while device is set does nothing. The active manager must
     * implement HearingAssistanceActions or the cast throws ClassCastException.
     */
    private void connectDevice(boolean connect) {
        if ((connect || BmapConnection.getActiveConnectedDevice() != null)
                && device == null) {
            device = (BmapManager.HearingAssistanceActions)
                    BmapConnectedDeviceManager.getActiveManager();
            onDeviceAttached();
        }
    }

    protected void onDeviceAttached() {

    }

    /**
     * Guarded by the null check, so repeated calls from onDetach and onDeviceDisconnected release
     * the device and fire onDeviceDetached only once.
     */
    private void releaseDevice() {
        if (device != null) {
            device.releaseEventSubscription();
            device = null;

            onDeviceDetached();
        }
    }

    protected void onDeviceDetached() {

    }

    @Override
    protected void onHearingConfig(HearingAssistanceConfig config) {
        super.onHearingConfig(config);

        hearingAssistanceVersion = config.getHearingAssistanceVersion();

        // A received config makes the pending status timer unnecessary, so it is cancelled and
        // cleared.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    protected void requestStatus() {
        if (device != null) {
            device.getAllSettings();
        }

        // The view is notified even when no device is attached and no settings request was sent.
        view.onItemUpdated(3, null);
    }

    protected void cancelPending() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        view.onItemUpdated(5, null);
    }

    @Override
    protected void onBoseDeviceConnected(BoseDeviceConnectedEvent event) {
        super.onBoseDeviceConnected(event);

        connectDevice(true);
    }

    @Override
    protected void onDeviceDisconnected(DisconnectedDeviceEvent event) {
        super.onDeviceDisconnected(event);

        releaseDevice();
    }

    /**
     * Keeps only the paired devices that report themselves connected, then lets autoConnect pick
     * one when hearing assistance is active.
     */
    protected void onPairedDevices(PairedDeviceListEvent event) {
        List<DiscoveredDevice> pairedDeviceList = event.getPairedDeviceList();
        List<DiscoveredDevice> connectedDevices = new ArrayList<>();

        DiscoveredDevice discoveredDevice;
        for (Iterator<DiscoveredDevice> it = pairedDeviceList.iterator(); it.hasNext();) {
            discoveredDevice = it.next();
            if (discoveredDevice.isConnected()) {
                connectedDevices.add(discoveredDevice);
            }
        }

        String localMac = bmapManager.getLocalMacAddress();
        if (connectFlow.isHearingAssistanceActive() && localMac == null) {  // skip auto-connect if mac saved locally
            autoConnect(connectedDevices);
        }
    }

    protected void onConnectSuccessful(ConnectSuccessfulEvent event) {
        // Removing the sticky copy from the default EventBus stops it being delivered again to
        // later sticky subscribers.
        EventBus.getDefault().removeStickyEvent(event);
        refreshPairedDevices();
    }

    protected void onEvent(DisconnectSuccessfulEvent event) {
        refreshPairedDevices();
    }

    public void refreshPairedDevices() {
        if (device != null) {
            device.getPairedDeviceList();
        }
    }

    /**
     * With exactly one connected device, its MAC is stored without checking isLocalDevice.
     * Otherwise each local device is stored in turn, so the last one wins. For example, with [A
     * local, B, C local] C's MAC remains, and an empty list stores nothing.
     */
    private void autoConnect(List<DiscoveredDevice> pairedDeviceList) {
        if (pairedDeviceList.size() == 1) {
            onPairingModeEvent(pairedDeviceList.get(0));
        } else {
            for (DiscoveredDevice device : pairedDeviceList) {
                if (device.isLocalDevice()) {
                    onPairingModeEvent(device);
                }
            }
        }
    }

    private void onPairingModeEvent(DiscoveredDevice device) {
        // Store the device's MAC address as the local device
        String mac = ConnectionUtils.formatMacAddress(device.getMacAddress());
        bmapManager.setLocalMacAddress(mac);
    }

    @Override
    protected void onError(Throwable e) {
        // Settings are requested again before the error reaches the superclass, but only if a
        // device is attached.
        if (device != null) {
            device.getAllSettings();
        }
        super.onError(e);
    }
}
