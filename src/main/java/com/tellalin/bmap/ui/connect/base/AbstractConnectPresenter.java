/*
 * Scans for devices and connects to them for a ConnectView, driven by events from the shared
 * BmapManager. start() subscribes to connected, disconnected, pairing-mode and device-connected
 * events and to scan results, each bound to end when the activity pauses, and stop() stops
 * scanning and calls onDetach. Scan results that the view supports are merged into
 * scannedBoseDevices by formatted MAC address. When a connected event arrives, the active
 * connected-device manager is asked for device state with a 5 second timeout, and the first config
 * goes to the view; every failure shows a connection error and closes the screen. The
 * doNotAutoConnect flag decides whether a connect request prompts pairing or hands the address on
 * through connectNewDevice.
 */
package com.tellalin.bmap.ui.connect.base;

import android.bluetooth.BluetoothAdapter;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.ui.callbacks.ConnectionHandler;
import com.tellalin.bmap.ui.callbacks.ToggleCallback;
import com.tellalin.bmap.ui.hearing.RxPresenter;
import com.tellalin.bmap.ui.util.ProductModel;
import com.trello.rxlifecycle.android.ActivityEvent;

import io.intrepid.bose_bmap.event.external.device.PairingModeEvent;
import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.scan.OnScannedBoseDeviceFoundEvent;
import io.intrepid.bose_bmap.event.external.disconnect.DisconnectedDeviceEvent;
import io.intrepid.bose_bmap.event.internal.DeviceConnectedEvent;
import io.intrepid.bose_bmap.model.BaseBoseDevice;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.ScannedDevice;
import io.intrepid.bose_bmap.model.enums.BoseProductId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Base class presenter for connecting to devices.
 * @param <T> The view
 * @param <D> The connection handler
 */
public abstract class AbstractConnectPresenter<T extends AbstractConnectPresenter.ConnectView, D extends ConnectionHandler> extends RxPresenter {

    /**
     * In this class only isSupportedDevice reads this list, matching on product id; the event
     * filters ask the view instead.
     */
    public static final List<BoseProductId> SUPPORTED_PRODUCT_IDS =
            Arrays.asList(BoseProductId.ISAAC, BoseProductId.WOLFCASTLE, BoseProductId.ICE,
                    BoseProductId.FLURRY, BoseProductId.POWDER);

    public static final List<BoseProductId> LEVI_SLAVE_PRODUCT_IDS =
            Arrays.asList(BoseProductId.LEVI_SLAVE);

    protected final T view;
    protected final D connectFlow;
    protected final BmapManager bmapManager;

    /**
     * Scan results in display order, with one entry per formatted MAC address and
     * hearing-assistance devices put at the front; getScannedBoseDevices returns this same list,
     * not a copy.
     */
    protected final ArrayList<ScannedDevice> scannedBoseDevices = new ArrayList<>();

    /**
     * When true, subscribeToScans starts scanning, and the next connectToDevice prompts pairing
     * instead of connecting and then clears this flag.
     */
    protected boolean doNotAutoConnect;
    /**
     * When true, connectToLastDevice does nothing.
     */
    protected boolean shouldIgnoreConnectedCheck;
    protected boolean isAutoConnecting;
    /**
     * When true, a pairing-mode-enabled event no longer hides the progress view.
     */
    protected boolean shouldIgnorePairingMode;
    protected boolean autoConnect = true;
    protected boolean firstTimePairing = false;

    public AbstractConnectPresenter(T view, D connectFlow) {
        this.view = view;
        this.connectFlow = connectFlow;
        bmapManager = BmapManager.get();
    }

    public void setDoNotAutoConnect(boolean doNotAutoConnect) {
        this.doNotAutoConnect = doNotAutoConnect;
    }

    public void setShouldIgnoreConnectedCheck(boolean shouldIgnoreConnectedCheck) {
        this.shouldIgnoreConnectedCheck = shouldIgnoreConnectedCheck;
    }

    public void setShouldIgnorePairingMode(boolean shouldIgnorePairingMode) {
        this.shouldIgnorePairingMode = shouldIgnorePairingMode;
    }

    /**
     * Reconnects only when no device is active and the check is not bypassed, passing the name
     * from connectFlow as the connectToDevice target.
     */
    public void connectToLastDevice() {
        if (!shouldIgnoreConnectedCheck && BmapConnection.getActiveConnectedDevice() == null) {
            isAutoConnecting = true;
            connectToDevice(connectFlow.getConnectedDeviceName());
        }
    }

    public ArrayList<ScannedDevice> getScannedBoseDevices() {
        return scannedBoseDevices;
    }

    /**
     * Subscriptions are made again on each start because every one of them ends on PAUSE;
     * connectFlow scanning restarts here only if a device is already connected.
     */
    @Override
    public void start() {
        super.start();
        if (isDeviceConnected()) {
            connectFlow.startScan();
        }

        subscribeToConnectionEvents();
        subscribeToScans();
    }

    @Override
    public void stop() {
        // Scanning stops before onDetach runs, so subclass teardown sees no scan in progress.
        connectFlow.stopScan();
        onDetach();
        super.stop();
    }


    /**
     * Starts or disables scanning and forwards scanned devices that the view supports.
     */
    protected void subscribeToScans() {
        BmapManager bmapManager = BmapManager.get();
        // With doNotAutoConnect the manager scans now; otherwise scanning is turned off until
        // onDeviceConnectedEvent turns it back on while nothing is connected.
        if (doNotAutoConnect) {
            bmapManager.startScanning();
        } else {
            bmapManager.setScanEnabled(false);
        }

        bmapManager.observeType(OnScannedBoseDeviceFoundEvent.class)
                .filter(event -> view.isSupportedDevice(event.getScannedBoseDevice()))
                .compose(view.bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(this::onScanEvent);
    }

    /**
     * Shows the connecting view, then either prompts for pairing or, when Bluetooth is
     * enabled, connects to the given device.
     */
    public void connectToDevice(String macAddress) {
        // If the adapter is missing or disabled, neither branch below runs and only the connecting
        // view is shown.
        view.showConnecting();

        // The flag is cleared before prompting, so only the first request after it is set prompts
        // pairing; later ones connect.
        if (doNotAutoConnect) {
            doNotAutoConnect = false;
            promptPairing();
        } else if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            connectNewDevice(macAddress);
        }
    }

    public void cancelProgress() {
        view.hideProgress();
    }

    protected void onScanEvent(OnScannedBoseDeviceFoundEvent event) {
        upsertScannedDevice(event.getScannedBoseDevice());
    }

    /**
     * Entries match by formatted MAC address: a known device has its RSSI and pairing flag updated
     * in place with no onDeviceAdded call, while a new one is inserted and its index is reported.
     * For example, with [A, B] a new scan of B only updates B, and a new hearing-assistance device
     * C gives onDeviceAdded(C, 0).
     */
    protected void upsertScannedDevice(ScannedDevice scannedDevice) {
        for (ScannedDevice savedScannedDevice : scannedBoseDevices) {
            if (scannedDevice.getFormattedMacAddress().equals(savedScannedDevice.getFormattedMacAddress())) {
                savedScannedDevice.setRssi(scannedDevice.getRssi());
                savedScannedDevice.setIsInPairingMode(scannedDevice.isInPairingMode());
                return;
            }
        }

        onDeviceAdded(scannedDevice, addScannedDevice(scannedDevice));
    }

    /**
     * Hook for subclasses, called only for newly added devices; empty here.
     */
    protected void onDeviceAdded(ScannedDevice scannedDevice, int pos) {
    }

    protected final boolean isDeviceConnected() {
        return BmapConnection.getActiveConnectedDevice() != null;
    }

    public void subscribeToConnectionEvents() {
        BmapManager manager = BmapManager.get();

        manager.observeType(BoseDeviceConnectedEvent.class)
                .filter(event -> view.isSupportedDevice(event.getConnectedBoseDevice()))
                .compose(view.bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(this::onBoseDeviceConnected);

        manager.subscribeToType(DisconnectedDeviceEvent.class,
                view.bindUntilEvent(ActivityEvent.PAUSE),
                this::onDeviceDisconnected);

        manager.subscribeToType(PairingModeEvent.class,
                view.bindUntilEvent(ActivityEvent.PAUSE),
                this::onPairingModeEvent);

        manager.subscribeToType(DeviceConnectedEvent.class,
                view.bindUntilEvent(ActivityEvent.PAUSE),
                this::onDeviceConnectedEvent);
    }

    /**
     * Reads the active device, not the one in the event, and a missing one goes to onError. The
     * config first goes through onHearingConfig, which stores the name and updates the view, and
     * is then passed to showDeviceInfo.
     */
    protected void onBoseDeviceConnected(BoseDeviceConnectedEvent event) {
        ConnectedBoseDevice device = BmapConnection.getActiveConnectedDevice();
        if (device == null) {
            onError(new NullPointerException());
            return;
        }
        connectFlow.startScan();
        connectFlow.release();

        device.getBmap().getAllFunctionBlocks();

        connectActiveDevice(device, config -> {
            onHearingConfig(config);
            view.showDeviceInfo(config);
        });
    }

    /**
     * Every disconnect leads to a reconnect attempt to that address, so doNotAutoConnect and the
     * Bluetooth state apply just as they do for a user request.
     */
    protected void onDeviceDisconnected(DisconnectedDeviceEvent event) {
        connectToDevice(event.getDisconnectedDeviceMacAddress());
    }

    protected void onPairingModeEvent(PairingModeEvent event) {
        if (event.isPairingModeEnabled() && !shouldIgnorePairingMode) {
            cancelProgress();
        }
    }

    /**
     * The name is copied to the active device only when both the device and the name are non-null;
     * the view is updated either way.
     */
    protected void onHearingConfig(HearingAssistanceConfig config) {
        String deviceName = config.getDeviceName();
        if (BmapConnection.getActiveConnectedDevice() != null &&
                deviceName != null) {
            BmapConnection.getActiveConnectedDevice().setDeviceName(deviceName);
        }
        view.updateDeviceInfo(config);
    }

    public void startConnection() {
        connectWithTimeout(this::onHearingConfig);
    }

    /**
     * Delegates to connectWithTimeout, which uses whichever manager is active.
     */
    public void connectActiveDevice(ConnectedBoseDevice device, Action1<HearingAssistanceConfig> onConfig) {
        connectWithTimeout(onConfig);
    }

    /**
     * Requests the serial number, then waits for the first device-state value. take(1) completes
     * after one config, timeout sends a TimeoutException to onError if nothing arrives within 5000
     * ms, and doOnUnsubscribe releases the manager's event subscription once the chain ends by
     * completion, error or PAUSE. A null manager goes straight to onError.
     */
    public void connectWithTimeout(Action1<HearingAssistanceConfig> onConfig) {
        final BmapManager.ConnectedDeviceActions manager = BmapConnectedDeviceManager.getActiveManager();
        if (manager == null) {
            onError(new NullPointerException());
            return;
        }
        manager.getSerialNumber();
        manager.observeDeviceState()
                .doOnUnsubscribe(ManagerStopAction.of(manager))
                .compose(view.bindUntilEvent(ActivityEvent.PAUSE))
                .take(1)
                .timeout(5000L, TimeUnit.MILLISECONDS)
                .subscribe(onConfig, this::onError);
    }

    /**
     * Every failure path both shows the failure and closes the screen.
     */
    protected void onError(Throwable throwable) {
        view.showConnectionFailed();
        view.closeScreen();
    }

    /**
     * Stops both the connectFlow scan and manager scanning, then passes the address to the view
     * and closes the screen; no connection is opened here.
     */
    void connectNewDevice(String macAddress) {
        connectFlow.stopScan();
        BmapManager.get().setScanEnabled(false);
        view.onItemUpdated(3, macAddress);
        view.closeScreen();
    }

    void promptPairing() {
        connectFlow.stopScan();
        view.showPairingMode();
    }

    public void setFirstTimePairing(boolean firstTimePairing) {
        this.firstTimePairing = firstTimePairing;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isFirstTimePairing() {
        return firstTimePairing;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isSupportedDevice(BaseBoseDevice device) {
        return SUPPORTED_PRODUCT_IDS.contains(device.getBoseProductId());
    }

    public boolean isLeviSlave(BaseBoseDevice device) {
        return LEVI_SLAVE_PRODUCT_IDS.contains(device.getBoseProductId());
    }

    /**
     * Returns the insert position: 0 for hearing-assistance devices, otherwise the end. For
     * example, with 2 entries a device without hearing assistance lands at index 2.
     */
    private int addScannedDevice(ScannedDevice scannedDevice) {
        if (ProductModel.isHearingAssistanceEnabled(scannedDevice)) {
            scannedBoseDevices.add(0, scannedDevice);
            return 0;
        }

        scannedBoseDevices.add(scannedDevice);
        return scannedBoseDevices.size() - 1;
    }

    private void onDeviceConnectedEvent(DeviceConnectedEvent deviceConnectedEvent) {
        // Re-enable scanning while no device is connected.
        if (!isDeviceConnected()) {
            BmapManager.get().setScanEnabled(true);
        }
    }

    public void onDetach() {
    }

    /**
     * View contract used by the presenter; isSupportedDevice here filters all scan and connected
     * events.
     */
    public interface ConnectView extends ToggleCallback {

        void showConnecting();

        void showConnectionFailed();

        void hideProgress();

        void closeScreen();

        boolean isSupportedDevice(BaseBoseDevice device);

        void showDeviceInfo(HearingAssistanceConfig config);

        void addDevice(ScannedDevice scannedDevice);

        void updateDeviceInfo(HearingAssistanceConfig config);

        void showPairingMode();
    }
}
