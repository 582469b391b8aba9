/*
 * Drives the device list on the pairing screen: it holds the scanned devices, sorted so that those
 * with hearing assistance enabled come first, starts a connection to a chosen device and feeds
 * connection events back into the list. connectToDevice resets the manager, requests the device
 * and subscribes to three event types, each bound until the activity pauses; unsubscribeAll drops
 * them and clears the connecting flag passed to showDevice. connectActiveDevice builds the pairing
 * callback, and setHeadphoneNameAndUpdate renames the device and reconnects with that callback.
 * stop releases the subscriptions and the cached manager's event subscription.
 */
package com.tellalin.bmap.ui.screens.pairing;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.ui.callbacks.ConnectionHandler;
import com.tellalin.bmap.ui.callbacks.HeadphoneNameHolder;
import com.tellalin.bmap.ui.callbacks.Resettable;
import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;
import com.tellalin.bmap.ui.connect.base.AbstractConnectPresenter;
import com.tellalin.bmap.ui.util.ProductModel;

import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.scan.ConnectionTimeoutEvent;
import io.intrepid.bose_bmap.event.external.scan.DeviceSleepingEvent;
import io.intrepid.bose_bmap.event.external.scan.RequestPairingModeEvent;
import io.intrepid.bose_bmap.event.external.disconnect.DisconnectedDeviceEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.ScannedDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class DeviceListPresenter extends AbstractConnectPresenter<DeviceListPresenter.DeviceListView, ConnectionHandler>
        implements HeadphoneNameHolder {

    private Subscription deviceConnectSubscription;
    private Subscription deviceDisconnectSubscription;
    private Subscription deviceErrorSubscription;
    /**
     * Fetched lazily by setHeadphoneNameAndUpdate from the active manager; stop releases its event
     * subscription and clears it.
     */
    private BmapManager.HearingAssistanceActions boseManager;
    /**
     * Set by connectActiveDevice and cleared on disconnect; setHeadphoneNameAndUpdate reconnects
     * with whatever it holds at that moment, possibly null.
     */
    private Action1<HearingAssistanceConfig> pairingCallback;
    /**
     * The last device a connection was requested for; subscribeToScans connects to it again.
     */
    private ScannedDevice connectedDevice;
    /**
     * True from connectToDevice until unsubscribeAll, and handed to the view with each added
     * device.
     */
    private boolean connecting = false;

    public DeviceListPresenter(DeviceListView deviceListView,
                               ConnectionHandler connectionHandler,
                               ArrayList<ScannedDevice> selectedDevices) {

        super(deviceListView, connectionHandler);
        // The caller's list is sorted in place before it is copied into scannedBoseDevices.
        sortDevicesByHearingAssistance(selectedDevices);
        scannedBoseDevices.addAll(selectedDevices);
    }

    @Override
    public void stop() {
        super.stop();
        // Drops the three event subscriptions, then releases the manager's event subscription so a
        // later rename fetches the manager again.
        unsubscribeAll();
        if (boseManager != null) {
            boseManager.releaseEventSubscription();
            boseManager = null;
        }
    }

    @Override
    protected void subscribeToScans() {
        super.subscribeToScans();
        // The event subscriptions end when the activity pauses, so connecting again here
        // re-creates them for the last requested device.
        if (connectedDevice != null) {
            connectToDevice(connectedDevice);
        }
    }

    public void addScannedDevice(ScannedDevice scannedDevice) {
        // The given device is swapped for the listed entry with the same address, if any, before
        // connecting, and auto-connect is then turned off.
        connectToDevice(findMatchingDevice(scannedDevice));
        setAutoConnect(false);
    }

    public void connectToDevice(ScannedDevice scannedDevice) {
        // Unsubscribing first keeps at most one set of event subscriptions; it also clears
        // connecting, which is set again just below.
        unsubscribeAll();
        connecting = true;
        // A new attempt: events cached from an earlier one (its timeout) must not replay to it.
        bmapManager.reset();
        bmapManager.requestDeviceSelection(scannedDevice);
        connectedDevice = scannedDevice;
        // The handler names do not follow the event types: a ConnectionTimeoutEvent goes to
        // onConnected, a RequestPairingModeEvent to onDisconnected and a DeviceSleepingEvent to
        // onConnectionError.
        deviceConnectSubscription = bmapManager.observeType(ConnectionTimeoutEvent.class)
                .compose(view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE))
                .subscribe(event -> onConnected(event));

        deviceDisconnectSubscription = bmapManager.observeType(RequestPairingModeEvent.class)
                .compose(view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE))
                .subscribe(event -> onDisconnected(event));

        deviceErrorSubscription = bmapManager.observeType(DeviceSleepingEvent.class)
                .compose(view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE))
                .subscribe(event -> onConnectionError(event));
    }

    public void unsubscribeAll() {
        connecting = false;
        if (deviceConnectSubscription != null) {
            deviceConnectSubscription.unsubscribe();
            deviceConnectSubscription = null;
        }

        if (deviceDisconnectSubscription != null) {
            deviceDisconnectSubscription.unsubscribe();
            deviceDisconnectSubscription = null;
        }

        if (deviceErrorSubscription != null) {
            deviceErrorSubscription.unsubscribe();
            deviceErrorSubscription = null;
        }
    }

    @Override
    protected void onBoseDeviceConnected(BoseDeviceConnectedEvent event) {
        super.onBoseDeviceConnected(event);
        view.resetView();
    }

    @Override
    public void connectActiveDevice(ConnectedBoseDevice connectedDevice,
                                    Action1<HearingAssistanceConfig> pairingCallback) {
        // Before start nothing happens: no callback is stored and no connection is made.
        if (!started) return;
        this.pairingCallback = hearingAssistanceConfig -> {
            // Cases in order: hearing assistance disabled with no undo stores the config and shows
            // device info; any undo shows the config again; enabled without undo reports that no
            // pairing is needed and marks first-time pairing. view.onUndo() is called once or
            // twice per config.
            if (!hearingAssistanceConfig.isEnabled() && !view.onUndo()) {
                onHearingConfig(hearingAssistanceConfig);
                view.showDeviceInfo(hearingAssistanceConfig);
            } else if (view.onUndo()) {
                view.showConfig(hearingAssistanceConfig);
            } else if (hearingAssistanceConfig.isEnabled()) {
                view.onNoPairingNeeded();
                setFirstTimePairing(true);
            }
        };
        // view.unsubscribe() runs before the timed connection starts with the new callback.
        view.unsubscribe();
        connectWithTimeout(this.pairingCallback);
    }

    @Override
    public void setHeadphoneNameAndUpdate(String newName) {
        // The manager is fetched once and kept until stop; without one the name is not set and the
        // connection is only retried.
        if (boseManager == null) {
            boseManager = (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
            if (boseManager == null) {
                // No active manager: show the default name
                view.onItemUpdated(3, "Bose Hearphone");
                connectWithTimeout(pairingCallback);
                return;
            }
        }
        boseManager.setNewName(newName);

        // Without an active connected device the view shows the manager's current name in item 3;
        // with one, the new name is set on that device instead.
        if (BmapConnection.getActiveConnectedDevice() == null) {
            view.onItemUpdated(3, boseManager.getCurrentName());
        } else {
            BmapConnection.getActiveConnectedDevice().setDeviceName(newName);
        }

        //save the name
        connectFlow.startScan();

        // The view is reset and the connection retried with the stored pairing callback, which is
        // null after a disconnect.
        view.reset();

        connectWithTimeout(pairingCallback);
    }

    @Override
    public String getHeadphoneName() {
        return connectFlow.getConnectedDeviceName();
    }

    /**
     * Returns the last listed device with the same address, or the given device if none matches.
     */
    public ScannedDevice findMatchingDevice(ScannedDevice scannedDevice) {
        ScannedDevice match = scannedDevice;
        for (ScannedDevice d : scannedBoseDevices) {
            if (scannedDevice.getFormattedMacAddress().equals(d.getFormattedMacAddress())) {
                match = d;
            }
        }
        return match;
    }

    @Override
    protected void onDeviceAdded(ScannedDevice scannedDevice, int index) {
        view.showDevice(scannedDevice, index, connecting);
    }

    private void onConnected(ConnectionTimeoutEvent event) {
        // Resets the shared BmapManager, then updates item 2 with the event's device.
        BmapManager.get().reset();
        view.onItemUpdated(2, event.getScannedBoseDevice());
    }

    private void onDisconnected(RequestPairingModeEvent event) {
        view.addDevice(event.getScannedBoseDevice());
    }

    private void onConnectionError(DeviceSleepingEvent event) {
        view.onItemUpdated(6, event.getScannedBoseDevice());
    }

    @Override
    protected void onDeviceDisconnected(DisconnectedDeviceEvent event) {
        // Only the pairing callback is dropped; the subscriptions and connecting flag stay as they
        // are.
        pairingCallback = null;
    }

    public int getNumberOfScannedBoseDevices() {
        return scannedBoseDevices.size();
    }

    public ScannedDevice getScannedBoseDevice(int position) {
        // Negative positions and positions past the end give null rather than an exception.
        if (position < scannedBoseDevices.size() && position >= 0) {
            return scannedBoseDevices.get(position);
        } else {
            return null;
        }
    }

    /**
     * Orders the devices by whether hearing assistance is enabled on them.
     */
    private void sortDevicesByHearingAssistance(List<ScannedDevice> devices) {
        Collections.sort(devices, (b1, b2) -> {
            boolean hearingAssistanceEnabled = ProductModel.isHearingAssistanceEnabled(b2);
            if (b1.getFormattedMacAddress().equals(b2.getFormattedMacAddress())) {
                return 0;
            } else {
                // A positive result places b1 after b2, so a device with hearing assistance enabled
                // moves ahead of one without. Equal flags or addresses compare as 0.
                return Boolean.compare(hearingAssistanceEnabled, ProductModel.isHearingAssistanceEnabled(b1));
            }
        });
    }

    public interface DeviceListView extends Resettable, ConnectView, LifecycleBinder {
        void showDevice(ScannedDevice scannedDevice, int position, boolean isConnecting);
        void showConfig(HearingAssistanceConfig config);
        void unsubscribe();
        boolean onUndo();
        void resetView();
        void onNoPairingNeeded();
    }
}
