/*
 * Runs as an Android started service that gathers the Bluetooth pieces and serves as the
 * BluetoothHost for a ConnectionManager. Each start command reads product filters and options from
 * the intent, builds the BLE component, creates the ConnectionManager once and starts it; binding
 * attaches the manager and destroy detaches it. Three connection event channels and three
 * schedulers are made with the instance and shared with static monitor classes, broadcast
 * receivers and the manager. registerReceivers must run before the A2DP streams used by scan and
 * getConnectedA2dpDevices are non-null, and unregisterReceivers undoes every receiver it recorded.
 * Scans go through BleScanner and are filtered by the product rules set at start.
 */
package com.tellalin.bmap.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelUuid;

import discovery.ScanResult;
import discovery.ScannedBoseDevice;

import com.tellalin.bmap.ble.BleComponentFactory;
import com.tellalin.bmap.ble.BleEventRegistry;
import com.tellalin.bmap.ble.BleScanner;
import com.tellalin.bmap.log.AppLogger;
import com.tellalin.bmap.model.enums.BoseProductId;
import com.tellalin.bmap.utils.FmbProductFilter;

import receivers.A2dpDeviceMonitor;
import receivers.BluetoothStateReceiver;
import receivers.ConnectionStateEvent;
import receivers.ConnectionStateMonitor;
import receivers.ConnectionStateTracker;
import receivers.LocationProvidersReceiver;
import receivers.PrimaryConnectionReceiver;
import receivers.SecondaryConnectionReceiver;
import receivers.TertiaryConnectionReceiver;

import registry.AppRegistry;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import schedulers.SchedulerFactory;

import tertiaryschedulers.TertiarySchedulerFactory;

import devices.DeviceHandle;

import component.BleComponent;

import providers.ScanResultsProvider;

import handles.BluetoothDeviceHandle;

import reactive.EventStream;
import reactive.ScanResults;
import reactive.Scheduler;

public class BluetoothService extends Service implements BluetoothHost {

    /**
     * Wraps the one BluetoothDevice chosen in createProxyDevice, so callers can query profile
     * state, bond state and address without touching the adapter.
     */
    public interface ProxyDevice {
        int getConnectionState(BluetoothProfile profile);

        void createBond();

        int getBondState();

        String getAddress();

        BluetoothDevice getDevice();
    }

    private static final String BLUETOOTH_SERVICE = "BluetoothService";

    private BluetoothAdapter bluetoothAdapter;
    private ConnectionManager connectionManager;

    private final List<BroadcastReceiver> broadcastReceivers = new ArrayList<>();

    /**
     * Event channel shared by A2dpDeviceMonitor (set in the constructor),
     * PrimaryConnectionReceiver and ConnectionManager; each service instance gets its own.
     */
    private rx.subjects.b_2<ConnectionStateEvent> primaryConnectionEvents = rx.subjects.b_2.d1();

    /**
     * The secondary and tertiary channels go to ConnectionStateMonitor and ConnectionStateTracker,
     * and to their matching receivers in registerReceivers.
     */
    private rx.subjects.b_2<ConnectionStateEvent> secondaryConnectionEvents = rx.subjects.b_2.d1();
    private rx.subjects.b_2<ConnectionStateEvent> tertiaryConnectionEvents = rx.subjects.b_2.d1();
    /**
     * Created once per instance and handed to ConnectionManager in the order tertiary, secondary,
     * primary.
     */
    private final Scheduler primaryScheduler = SchedulerFactory.primary();
    private final Scheduler secondaryScheduler = SchedulerFactory.secondary();
    private final Scheduler tertiaryScheduler = TertiarySchedulerFactory.create();
    /**
     * Both stay null until registerReceivers calls loadA2dpSubjects; scan and
     * getConnectedA2dpDevices pass them on as they are.
     */
    private EventStream<BluetoothDevice> connectedA2dpDevices;
    private EventStream<BluetoothDevice> disconnectedA2dpDevices;
    /**
     * Replaced on every start command from the FIRMWARE_UPDATE_NOTIFICATION extra and posted by
     * notifyFirmwareUpdate.
     */
    private Notification firmwareNotification;
    /**
     * Defaults to true here and also when the start intent lacks the extra; onTaskRemoved reads
     * it.
     */
    private boolean stopSelfOnAppRemoved = true;

    /**
     * Installed as FmbProductFilter's allowed product set on every start, whatever the intent
     * carries.
     */
    static final EnumSet<BoseProductId> boseProductIds = EnumSet.of(BoseProductId.LEVI, BoseProductId.ICE);

    private final AppLogger logger = AppLogger.get();

    /**
     * Hands each event channel to its static consumer as soon as the instance exists, before any
     * receiver or manager is created.
     */
    public BluetoothService() {
        A2dpDeviceMonitor.setConnectionStateEventObservable(primaryConnectionEvents);
        ConnectionStateMonitor.setConnectionStateEventObservable(secondaryConnectionEvents);
        ConnectionStateTracker.setConnectionStateEventObservable(tertiaryConnectionEvents);
    }

    @Override
    public IBinder onBind(Intent intent) {
        connectionManager.attach();
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers a service that is destroyed without ever having handled a start
        // command.
        if (connectionManager != null) connectionManager.detach();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When flags equal exactly START_FLAG_REDELIVERY, meaning the system is resending the
        // saved intent, nothing is set up and the service asks not to be restarted.
        if (flags == START_FLAG_REDELIVERY) return START_NOT_STICKY;

        // Runs on every start, so each start builds a fresh BLE component and registers it again.
        configureDependencies(this);

        // Filters are applied before the manager starts, so scans from this start already use
        // them.
        setupFilterValues(intent);
        stopSelfOnAppRemoved = intent.getBooleanExtra(STOP_SELF_ON_APP_REMOVED_IDS_EXTRA, true);

        firmwareNotification = (Notification) intent.getParcelableExtra("FIRMWARE_UPDATE_NOTIFICATION");

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Created only once per instance; later starts reuse it but still call start on it again.
        if (connectionManager == null) {
            connectionManager = new ConnectionManager(AppRegistry.getInstance().getMainBus(), primaryConnectionEvents,
                    tertiaryScheduler, secondaryScheduler, primaryScheduler, Build.VERSION.SDK_INT, this);
        }

        connectionManager.start();

        // Makes the system keep and resend this intent if the process is killed; the resent intent
        // is then turned away by the flags check at the top.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stops the service when the user removes the app's task, unless the start intent set the
        // extra to false.
        if (stopSelfOnAppRemoved) stopSelf();
    }

    private void configureDependencies(Context context) {
        BleComponent bleComponent = BleComponentFactory.createComponent(context);

        BleScanner.initialize(bleComponent);
        BleEventRegistry.register(bleComponent);
    }

    // True if any of the given service UUIDs carries one of the Bose 16-bit identifiers.
    public static boolean hasBoseUuid(List<ParcelUuid> serviceIds) {

        // Null and empty lists return false without reading any UUID.
        if (serviceIds == null || serviceIds.isEmpty()) {
            return false;
        } else {
            for (ParcelUuid s : serviceIds) {
                UUID u = s.getUuid();

                // The arithmetic shift keeps the top 32 bits, sign-extended. A UUID starting
                // 0000FEBE- yields 0xFEBE and matches, while one whose first hex digit is 8 or
                // higher yields a negative number and never matches.
                long hi = u.getMostSignificantBits() >> 32;

                if (hi == 0xFEBE || hi == 0xFDD2) {
                    return true;
                }
            }
            return false;
        }
    }

    private ScanResults getScanResults() {
        return connectionManager.getScanResults();
    }

    /**
     * Supplier that scan uses when no already-connected devices are given.
     */
    private static ScanResults emptyDevices() {
        return ScanResults.of(Collections.emptyList());
    }

    private void setupFilterValues(Intent intent) {
        // Each extra may be absent, giving null; an extra of another type makes this cast throw
        // ClassCastException.
        @SuppressWarnings("unchecked")
        EnumSet<BoseProductId> connectionFilteredProductIds = (EnumSet<BoseProductId>)
                intent.getSerializableExtra("CONNECTION_BLOCKED_PRODUCT_IDS_EXTRA");

        @SuppressWarnings("unchecked")
        EnumSet<BoseProductId> carouselFilteredProductIds = (EnumSet<BoseProductId>)
                intent.getSerializableExtra("CAROUSEL_BLOCKED_PRODUCT_IDS_EXTRA");

        @SuppressWarnings("unchecked")
        EnumSet<BoseProductId> onlyIncludeConnectionProductIds = (EnumSet<BoseProductId>)
                intent.getSerializableExtra("ONLY_CONNECTION_ALLOWED_PRODUCT_IDS_EXTRA");

        @SuppressWarnings("unchecked")
        EnumSet<BoseProductId> onlyIncludedCarouselProductIds = (EnumSet<BoseProductId>)
                intent.getSerializableExtra("ONLY_CAROUSEL_ALLOWED_PRODUCT_IDS_EXTRA");

        // Configure the app filter
        FmbProductFilter.setConnectionFilter(connectionFilteredProductIds, onlyIncludeConnectionProductIds);
        // The connection and carousel filters are set separately, each from its own block set and
        // allow-only set.
        FmbProductFilter.setCarouselFilter(carouselFilteredProductIds, onlyIncludedCarouselProductIds);

        FmbProductFilter.setFmbAllowedProductIds(boseProductIds);
    }

    private static Boolean isProductAllowed(ScanResult deviceResult) {
        // Serves as the filter predicate in scan, so the sets installed at the last start decide
        // each result.
        return FmbProductFilter.isAllowed(deviceResult.getScannedBoseDevice().getBoseProductId());
    }

    private void loadA2dpSubjects() {
        // Called from registerReceivers after the primary receiver is created and before the
        // secondary one.
        connectedA2dpDevices = A2dpDeviceMonitor.getConnectedA2dpDevicePublishSubject();
        disconnectedA2dpDevices = A2dpDeviceMonitor.getDisconnectedA2dpDevicePublishSubject();
    }

    @Override
    public void addDevice(ScannedBoseDevice result) {
        BleScanner.addDevice(result);
    }

    @Override
    public void clearDevices() {
        BleScanner.clear();
    }

    @Override
    public void unregisterReceivers() {
        // Only receivers in broadcastReceivers are unregistered, and the list is emptied
        // afterwards.
        for (BroadcastReceiver receiver : broadcastReceivers) {
            unregisterReceiver(receiver);
        }
        // Clearing lets a later registerReceivers start from an empty list instead of leaving
        // entries that were already unregistered.
        broadcastReceivers.clear();
    }

    @Override
    public void closeProfile(int i, BluetoothProfile bluetoothProfile) {
        // Both proxy methods use the adapter fetched in onStartCommand, so they need a prior
        // start.
        bluetoothAdapter.closeProfileProxy(i, bluetoothProfile);
    }

    @Override
    public void getProfileProxy(BluetoothProfile.ServiceListener serviceListener, int i) {
        // The service itself is the context; Android hands the proxy for profile i to the listener
        // asynchronously.
        bluetoothAdapter.getProfileProxy(this, serviceListener, i);
    }

    /**
     * Scans for Bose devices and keeps only results whose product is allowed.
     *
     * @param alreadyScannedAndConnectedDevices Optional collection of {@link ScannedBoseDevice}s. When given, the
     * connection manager's scan results are passed to the scanner.
     * @return {@link EventStream} containing {@link ScanResult}s.
     */
    @Override
    public EventStream<ScanResult> scan(final Integer timeoutInMillis
            , final Scheduler willScheduler
            , final Map<String, String> labels
            , final List<ScannedBoseDevice> alreadyScannedAndConnectedDevices) {

        ScanResultsProvider scanResultsProvider;

        // A non-null list, even an empty one, selects the manager's current results; null selects
        // a fixed empty result.
        if (alreadyScannedAndConnectedDevices != null) {
            scanResultsProvider = this::getScanResults;
        } else {
            scanResultsProvider = BluetoothService::emptyDevices;
        }

        // The A2DP streams are passed as loaded, which is null if registerReceivers has not run.
        // Every emitted result then passes through isProductAllowed.
        return BleScanner.scan(timeoutInMillis
                , willScheduler
                , labels
                , alreadyScannedAndConnectedDevices
                , scanResultsProvider
                , connectedA2dpDevices
                , disconnectedA2dpDevices)
                .filter(BluetoothService::isProductAllowed);
    }

    // Shows the firmware update notification that was passed in with the start intent.
    @Override
    public void notifyFirmwareUpdate(final int notificationId) {
        final NotificationManager notificationManager
                = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // No notification is posted when the system service is unavailable.
        if (notificationManager != null) {
            notificationManager.notify(notificationId, firmwareNotification);
        }
    }

    @Override
    public void registerReceivers() {
        // The receivers built by the create factories, and the two built below, all go into
        // broadcastReceivers so that unregisterReceivers can remove them.
        broadcastReceivers.add(PrimaryConnectionReceiver.create(this, primaryConnectionEvents));

        loadA2dpSubjects();
        broadcastReceivers.add(SecondaryConnectionReceiver.create(this, secondaryConnectionEvents));
        broadcastReceivers.add(TertiaryConnectionReceiver.create(this, tertiaryConnectionEvents));

        // Setup and register the Bluetooth state receiver.
        final BluetoothStateReceiver bluetoothStateReceiver = new BluetoothStateReceiver();
        final IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered with this service as the context, then recorded so it can be unregistered
        // later.
        registerReceiver(bluetoothStateReceiver, stateFilter);
        broadcastReceivers.add(bluetoothStateReceiver);

        // Setup and register the Location provider state receiver (GPS state in the UI is named: Location).
        final LocationProvidersReceiver locationProvidersReceiver = new LocationProvidersReceiver();
        // Same action as LocationManager.PROVIDERS_CHANGED_ACTION, sent when location providers
        // are turned on or off.
        final IntentFilter locationFilter = new IntentFilter("android.location.PROVIDERS_CHANGED");
        registerReceiver(locationProvidersReceiver, locationFilter);
        broadcastReceivers.add(locationProvidersReceiver);
    }

    @Override
    public List<ScannedBoseDevice> getDiscoveryCache() {
        // Comes from BleScanner, the same static scanner that addDevice and clearDevices act on.
        return BleScanner.getScannedDeviceCache();
    }

    @Override
    public EventStream<BluetoothDevice> getConnectedA2dpDevices() {
        return connectedA2dpDevices;
    }

    @Override
    public void stop() {
        // Stops the started service; once no clients remain bound, onDestroy follows and detaches
        // the manager.
        stopSelf();
    }

    @Override
    public ProxyDevice createProxyDevice(ScannedBoseDevice device) {
        // Try the advertised static MAC address first, fall back to the device's formatted address.

        String advertisedAddress = device.getStaticMacAddressBehaviorRelay().getValue();
        if (advertisedAddress == null) {
            advertisedAddress = device.getFormattedMacAddress();
        }

        // getRemoteDevice throws IllegalArgumentException when the chosen address is not a valid
        // Bluetooth address string. The one device object made here is shared by every method of
        // the proxy.
        final BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(advertisedAddress);

        return new ProxyDevice() {
            @Override
            public int getConnectionState(BluetoothProfile bluetoothProfile) {
                return bluetoothProfile.getConnectionState(bluetoothDevice);
            }

            // createBond is public on BluetoothDevice from API 19, and this annotation records
            // that level for lint.
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void createBond() {
                bluetoothDevice.createBond();
            }

            @Override
            public int getBondState() {
                return bluetoothDevice.getBondState();
            }

            @Override
            public String getAddress() {
                return bluetoothDevice.getAddress();
            }

            @Override
            public BluetoothDevice getDevice() {
                return bluetoothDevice;
            }
        };
    }

    @Override
    public DeviceHandle createDeviceHandle(String macAddress) {
        // Resolves the address through AppRegistry and passes false as the last argument; the
        // handle receives this service as its first argument.
        return new BluetoothDeviceHandle(this, AppRegistry.resolve(macAddress), macAddress, false);
    }

    @Override
    public void connectProfile(BluetoothProfile bluetoothProfile, BluetoothService.ProxyDevice device) {

        try {
            // The method is looked up by reflection on the profile's runtime class, so only a
            // public connect(BluetoothDevice) is found.
            final Method connectMethod =
                    bluetoothProfile.getClass().getMethod("connect", BluetoothDevice.class);
            connectMethod.invoke(bluetoothProfile, device.getDevice());
        } catch (Exception ex) {
            // Any failure, including a missing method or an exception thrown inside connect, is
            // only logged; the caller gets neither a result nor an error.
            logger.log(AppLogger.Level.ERROR, ex, BLUETOOTH_SERVICE, "Unable to manually connect to proxy.");
        }
    }

    /**
     * Key of the boolean extra that onStartCommand reads into stopSelfOnAppRemoved.
     */
    private static final String STOP_SELF_ON_APP_REMOVED_IDS_EXTRA = "STOP_SELF_ON_APP_REMOVED_IDS_EXTRA";
}
