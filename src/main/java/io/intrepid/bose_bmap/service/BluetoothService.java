/*
 * Runs Bluetooth discovery and Find My Bose tracking as the platform delegate for
 * BluetoothServiceCore. The start intent configures it; it builds the core once and starts it. The
 * core then calls back in to register receivers and network callbacks, scan, bond, open profile
 * proxies, persist data and show notifications. Discovery either observes the core's
 * connected-device stream or runs a throttled LE scan: a timer delays each start, and a shared
 * Runnable on a Handler stops it. Scan start times, cached device strings and saved device pairs
 * live in SharedPreferences. Stale tracked locations trigger a one-shot fix through Google Play
 * services.
 */
package io.intrepid.bose_bmap.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.gson.Gson;

import io.intrepid.bose_bmap.AdapterStateReceiver;
import io.intrepid.bose_bmap.BluetoothStateReceiver;
import io.intrepid.bose_bmap.LocationModeReceiver;
import io.intrepid.bose_bmap.ble.ConnectionManager;
import io.intrepid.bose_bmap.errors.ErrorResumeOperator;
import io.intrepid.bose_bmap.errors.Logger;
import io.intrepid.bose_bmap.event.BusManager;
import io.intrepid.bose_bmap.event.external.connection.NetworkConnectedEvent;
import io.intrepid.bose_bmap.event.external.connection.NetworkDisconnectedEvent;
import io.intrepid.bose_bmap.model.FindMyBoseDevice;
import io.intrepid.bose_bmap.model.FmbDevicePair;
import io.intrepid.bose_bmap.model.ScannedDevice;
import io.intrepid.bose_bmap.model.TrackedDevice;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.IndexFileConfiguration;
import io.intrepid.bose_bmap.model.enums.LocationFetchTarget;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.service.scan.AdvertisementRecord;
import io.intrepid.bose_bmap.utils.ConnectionUtils;
import io.intrepid.bose_bmap.utils.ProductIdPolicy;
import io.intrepid.bose_bmap.utils.TimeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BluetoothService extends Service implements BluetoothServiceCore.ServiceDelegate {
    /**
     * Handed to ProductIdPolicy as the OTA-disabled set each time setupFilterValues runs, together
     * with fmbAllowedProducts below.
     */
    private static final EnumSet<BoseProductId> otaDisabledProducts = EnumSet.of(BoseProductId.LEVI,
            BoseProductId.LEVI_SLAVE, BoseProductId.ATLAS);

    private static final EnumSet<BoseProductId> fmbAllowedProducts = EnumSet.of(BoseProductId.LEVI);

    /**
     * Created lazily by getNetworkCallback and kept, so stopProfiles unregisters the same instance
     * that startProfiles registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    private Notification firmwareUpdateNotification;

    /**
     * Every receiver registered in startServices is added here so stopListening can unregister
     * each one and empty the list.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<>();

    private Subscription scanSubscription;

    private Subscription delayedScanSubscription;

    /**
     * Package-private so the static startLeScan helper can store the running scan subscription;
     * stopLeScan clears it.
     */
    Subscription leScanSubscription;

    /**
     * Start times in epoch milliseconds of recent LE scans, oldest first. recordScanAttempt
     * appends to the end and trims old entries from the front, and getBleScanDelay reads index 0
     * as the oldest.
     */
    private List<Long> scanAttempts;

    private BluetoothAdapter bluetoothAdapter;

    private SharedPreferences knownDevicesPrefs;

    private SharedPreferences settingsPrefs;

    private Scheduler ioScheduler = Schedulers.io();

    private Scheduler computationScheduler = Schedulers.computation();

    private Scheduler mainThreadScheduler = AndroidSchedulers.mainThread();

    /**
     * True between setDiscoveryEnabled and stopDiscovery or onDestroy. While false,
     * scheduleNextScan does nothing and scan results are cached but not passed to the core.
     */
    private final AtomicBoolean scanning = new AtomicBoolean(false);

    /**
     * Read from the start intent; onTaskRemoved stops the service only while this is true.
     */
    private boolean stopSelfOnAppRemoved = true;

    /**
     * One Runnable instance for all stop requests, so removeCallbacks in scheduleLeScanStop can
     * cancel a pending delayed stop.
     */
    private final Runnable stopScanRunnable = ScanStopTask.create(this);

    private Handler delayHandler;

    /**
     * Holds the per-device timers that handleFmbAdvertisement reposts on each advertisement and
     * clearStoredState cancels.
     */
    private Handler fmbHandler;

    /**
     * In-memory list of tracked devices, each with its own Runnable. It is rebuilt from
     * preferences on each start command and extended by persistContainer and storeConfig.
     */
    private ArrayList<TrackedDevice> fmbDevices;

    private GoogleApiClient googleApiClient;

    final Logger logger = Logger.get();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The check is equality with the flag, not a bit test. A start that carries exactly the
        // redelivery flag does no setup and asks not to be restarted again.
        if (flags == START_FLAG_REDELIVERY) {
            return START_NOT_STICKY;
        } else {
            // A missing extra falls back to the PRODUCTION configuration's value.
            IndexFileConfiguration indexFileConfiguration =
                    IndexFileConfiguration.getByValue(intent.getIntExtra("INDEX_FILE_CONFIGURATION_EXTRA",
                            IndexFileConfiguration.PRODUCTION.getValue()));
            ConnectionManager.init(this, indexFileConfiguration);
            setupFilterValues(intent);

            boolean isReleaseBuild = isReleaseBuild(intent);

            stopSelfOnAppRemoved = intent.getBooleanExtra("STOP_SELF_ON_APP_REMOVED_IDS_EXTRA", true);

            boolean connectToGoogleApi = intent.getBooleanExtra("BUILD_GOOGLE_API_CLIENT_KEY", false);

            firmwareUpdateNotification = intent.getParcelableExtra("FIRMWARE_UPDATE_NOTIFICATION");

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            fmbDevices = new ArrayList<>();
            // Each stored string is a JSON FmbDevicePair. The master always gets an entry; the
            // puppet gets one only when present. If the reset flag was never set, loadStringSet
            // first clears this key and returns an empty set.
            Set<String> savedFmbPairs = loadStringSet("SHARED_PREF_FIND_MY_BOSE_DEVICES");
            Gson gson = new Gson();
            for(String deviceJson : savedFmbPairs) {
                FmbDevicePair pair = gson.fromJson(deviceJson, FmbDevicePair.class);
                fmbDevices.add(buildFmbDeviceEntry(pair.getMasterFmbDevice()));
                if (pair.getPuppetFmbDevice() != null) {
                    fmbDevices.add(buildFmbDeviceEntry(pair.getPuppetFmbDevice()));
                }
            }

            // The core is built only on the first start command. Later starts reuse it, so its
            // release-build flag and parser registry keep their first values, while filters and
            // ConnectionManager are re-initialised every time.
            if (controller == null) {
                PacketParserRegistry packetParserRegistry =
                        new PacketParserRegistry(this, indexFileConfiguration, BusManager.getInstance().getNormalBus());
                SppConnectionManager sppConnectionManager = new SppConnectionManager();
                controller = new BluetoothServiceCore(sppConnectionManager, packetParserRegistry,
                        EventBus.getDefault(), mainThreadScheduler, computationScheduler, ioScheduler,
                        Build.VERSION.SDK_INT, isReleaseBuild, this);
            }
            if (connectToGoogleApi) {
                connectGoogleApi();
            }
            controller.start();
            // Asks the system to restart the service and redeliver this intent if its process is
            // killed. That redelivery is what the flag check at the top handles.
            return START_REDELIVER_INTENT;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding restarts the core but returns no binder, so clients cannot call the service
        // directly.
        controller.restart();
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (stopSelfOnAppRemoved) {
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        delayHandler = new Handler();
        fmbHandler = new Handler();
        knownDevicesPrefs = getSharedPreferences("known_scanned_devices", MODE_PRIVATE);
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        scanning.set(false);
        // Restores the attempt history so the throttle in getBleScanDelay spans service restarts.
        scanAttempts = loadScanAttempts();
    }

    /**
     * The list is stored as a count plus one long per index. Only indexes below the count are
     * read, so leftover keys from a longer earlier list are ignored.
     */
    private List<Long> loadScanAttempts() {
        SharedPreferences prefs = getBaseContext().getSharedPreferences("SCAN_ATTEMPTS", MODE_PRIVATE);
        int size = prefs.getInt("SCAN_ATTEMPT_SIZE", 0);

        List<Long> scanAttemptsCollection = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            long attemptTimestamp = prefs.getLong("SCAN_ATTEMPT_" + i, 0L);
            scanAttemptsCollection.add(attemptTimestamp);
        }

        return scanAttemptsCollection;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.stop();
        }
        scanning.set(false);
        // Clearing scanning before the immediate stop keeps scheduleNextScan from arming another
        // timer. Saving afterwards persists the final attempt list.
        scheduleLeScanStop(0);
        saveScanAttempts();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Writes the count and then each timestamp under its index key. apply() commits
     * asynchronously.
     */
    private void saveScanAttempts() {
        SharedPreferences prefs = getBaseContext().getSharedPreferences("SCAN_ATTEMPTS", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        int size = scanAttempts.size();

        editor.putInt("SCAN_ATTEMPT_SIZE", size);

        for (int i = 0; i < size; i++) {
            editor.putLong("SCAN_ATTEMPT_" + i, scanAttempts.get(i));
        }

        editor.apply();
    }

    /**
     * Package-private so the static helpers and callbacks in this package can reach the core.
     */
    BluetoothServiceCore controller;

    @Override
    public void startServices() {
        // Called back by the core. Registers three receivers for bond and A2DP connection changes,
        // adapter state changes and location provider changes, and records each for stopListening.
        BluetoothStateReceiver btStateReceiver = new BluetoothStateReceiver();
        IntentFilter btFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        btFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(btStateReceiver, btFilter);
        receivers.add(btStateReceiver);
        AdapterStateReceiver adapterStateReceiver = new AdapterStateReceiver();
        IntentFilter adapterFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(adapterStateReceiver, adapterFilter);
        receivers.add(adapterStateReceiver);
        LocationModeReceiver locationModeReceiver = new LocationModeReceiver();
        IntentFilter locationModeFilter = new IntentFilter("android.location.PROVIDERS_CHANGED");
        registerReceiver(locationModeReceiver, locationModeFilter);
        receivers.add(locationModeReceiver);
    }

    @Override
    public void startProfiles() {
        // The NetworkCallback API needs Lollipop. Older versions get no network events from here,
        // and stopProfiles returns early to match.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        final ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkRequest.Builder reqbTempName = new NetworkRequest.Builder();
            NetworkRequest req = reqbTempName.build();
            // An empty NetworkRequest has no capability filters, so callbacks follow any network.
            cm.registerNetworkCallback(req, getNetworkCallback());

            NetworkInfo info = cm.getActiveNetworkInfo();
            final boolean hasNetwork = info != null && info.isConnected();
            // Posts the current state as a sticky event so subscribers that register later still
            // receive it; the callbacks below replace it as the state changes.
            EventBus.getDefault().postSticky(hasNetwork ? new NetworkConnectedEvent() : new NetworkDisconnectedEvent());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private ConnectivityManager.NetworkCallback getNetworkCallback() {
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    final EventBus bus = EventBus.getDefault();
                    bus.post(new NetworkConnectedEvent());
                    // Posts a plain event and drops the opposite sticky one, so a late subscriber
                    // does not receive a disconnected state that no longer holds.
                    bus.removeStickyEvent(NetworkDisconnectedEvent.class);
                }

                @Override
                public void onLost(Network network) {
                    final EventBus bus = EventBus.getDefault();
                    bus.post(new NetworkDisconnectedEvent());
                    bus.removeStickyEvent(NetworkConnectedEvent.class);
                }
            };

        }
        return networkCallback;
    }

    @Override
    public void stopListening() {
        for (BroadcastReceiver receiver : receivers) {
            // Unregistering a receiver twice throws, so the list is cleared afterwards to make a
            // repeated call do nothing.
            unregisterReceiver(receiver);
        }
        receivers.clear();
    }

    @Override
    public void stopProfiles() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        final ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.unregisterNetworkCallback(getNetworkCallback());
        }
    }

    @Override
    public void setDiscoveryEnabled(boolean realScan) {
        scanning.set(true);
        stopScanSubscription();
        if (realScan) {
            startPeriodicScan();
        } else {
            scheduleNextScan();
        }
    }

    private void startPeriodicScan() {
        // Stops any LE scan at once, since this mode reads devices from the core instead of
        // scanning.
        scheduleLeScanStop(0);
        scanSubscription = controller.observeConnectedDevices()
                .compose(new ErrorResumeOperator())
                .subscribe(ScanDevicesCallback.create(this));
    }

    /**
     * Restarts the delay timer; an earlier timer is unsubscribed so only one scan start is
     * pending. Callers are ScanDevicesCallback after each device list and setDiscoveryEnabled in
     * LE mode.
     */
    void scheduleNextScan() {
        if (!scanning.get()) {
            return;
        }
        if (delayedScanSubscription != null && !delayedScanSubscription.isUnsubscribed()) {
            delayedScanSubscription.unsubscribe();
        }
        delayedScanSubscription = createScanDelayTimer();
    }

    private Subscription createScanDelayTimer() {
        int interval = getBleScanDelay();
        logger.print(Logger.LogLevel.INFO, "Scan Delay: " + String.valueOf(interval));
        // Emits once on the main-thread scheduler after the throttle delay; ScanStartCallback then
        // calls startLeScan and ScanErrorCallback logs failures.
        return Observable.timer(interval, TimeUnit.SECONDS, mainThreadScheduler)
                .subscribe(ScanStartCallback.create(this), ScanErrorCallback.create(this));
    }

    static void startLeScan(BluetoothService service, Long tick) {
        service.logger.print(Logger.LogLevel.VERBOSE, "Starting LE Scan");
        // The attempt is recorded before the scan starts, so the next getBleScanDelay counts it.
        // The immediate stop ends any earlier scan before its subscription field is overwritten.
        service.recordScanAttempt();
        service.scheduleLeScanStop(0);
        service.leScanSubscription = ConnectionManager
                .scan()
                .doOnNext(ConnectedEventAction.create(service))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(DisconnectedEventAction.create(service), ErrorAction.create(service));
    }

    static void onScanBackpressureDrop(BluetoothService service, ScannedDevice scannedDevice) {
        service.logger.print(Logger.LogLevel.WARN, "Ble Scan: Back Pressure Drop");
    }

    private int getBleScanDelay() {
        final long now = System.currentTimeMillis();
        // Throttles to at most five scan starts per 30 seconds, measured from the oldest recorded
        // start at index 0. Example: five starts recorded, the oldest 12,400 ms ago, gives elapsed
        // 12 after integer division and a delay of 30 - 12 + 1 = 19 seconds. At exactly 30,000 ms
        // the greater-than test fails, so the result is 30 - 30 + 1 = 1 second.
        if (scanAttempts.size() < 5) {
            return 0;
        } else {
            final long fiveAgo = scanAttempts.get(0);
            if (now - scanAttempts.get(0) > 30_000) {
                return 0;
            } else {
                int fullTime = 30;
                int elapsed = (int) ((now - fiveAgo) / 1000);
                int remaining = fullTime - elapsed;
                return remaining + 1;
            }
        }
    }

    /**
     * Appends now, then removes entries from the front until the first one within 30 seconds; the
     * loop stops there because the list is in time order. Example: [t-45s, t-20s] plus t becomes
     * [t-20s, t].
     */
    final void recordScanAttempt() {
        List<Long> toRemove = new ArrayList<>();
        long nowMs = System.currentTimeMillis();
        scanAttempts.add(nowMs);
        for (Long attempt : scanAttempts) {
            if (nowMs - attempt <= 30_000) {
                break;
            }
            toRemove.add(attempt);
        }
        scanAttempts.removeAll(toRemove);
    }

    void onScanError(Throwable throwable) {
        logger.print(Logger.LogLevel.ERROR, throwable, "Exception thrown while scanning.");
    }

    @Override
    public void stopDiscovery() {
        scanning.set(false);
        stopScanSubscription();
        // Unlike setDiscoveryEnabled, this leaves a running LE scan active for another 60 seconds
        // before the shared stop task ends it.
        scheduleLeScanStop(60000L);
    }

    private void stopScanSubscription() {
        if (scanSubscription != null && !scanSubscription.isUnsubscribed()) {
            scanSubscription.unsubscribe();
        }
        scanSubscription = null;
    }

    private void scheduleLeScanStop(long delay) {
        // Cancels any pending delayed stop first, so only the latest request takes effect. A delay
        // of zero or less stops the scan at once on the calling thread.
        delayHandler.removeCallbacks(stopScanRunnable);
        if (delay <= 0) {
            stopScanRunnable.run();
        } else {
            delayHandler.postDelayed(stopScanRunnable, delay);
        }
    }

    final void stopLeScan() {
        if (leScanSubscription != null && !leScanSubscription.isUnsubscribed()) {
            leScanSubscription.unsubscribe();
        }
        leScanSubscription = null;
    }

    @Override
    public void stopServices() {
        stopSelf();
    }

    public interface BondableDevice {
        BluetoothDevice getDevice();
        int getConnectionState(BluetoothProfile profile);
        int getBondState();
        void createBond();
        String getAddress();
    }

    @Override
    public BondableDevice getBluetoothDevice(final ScannedDevice scannedDevice) {
        // Resolves the adapter's device object from the scanned MAC; the wrapper below forwards
        // profile state, bond state and address queries to it.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(scannedDevice.getFormattedMacAddress());

        return new BondableDevice() {
            @Override
            public BluetoothDevice getDevice() {
                return device;
            }

            @Override
            public int getConnectionState(BluetoothProfile profile) {
                return profile.getConnectionState(device);
            }

            @Override
            public int getBondState() {
                return device.getBondState();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @SuppressLint("InlinedApi")
            public void createBond() {
                boolean bondError;

                // Prefer the hidden createBond(int transport) overload, falling back to createBond()
                try {
                    // Calls createBond(int) through reflection with the BR/EDR transport. The
                    // returned Boolean is true when bonding started, so bondError is its negation.
                    bondError = !(Boolean) device.getClass().getMethod("createBond", Integer.TYPE)
                            .invoke(device, BluetoothDevice.TRANSPORT_BREDR);
                    logger.print(Logger.LogLevel.DEBUG, "createBond() overload called");
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    // If the overload is missing, inaccessible or throws, the public createBond()
                    // is called instead, and its result sets bondError the same way.
                    bondError = handleBondException(e);
                }

                logger.print(Logger.LogLevel.DEBUG, "Creating bond with " + device.getName() + " ||"
                        + " Immediate Bond Failure - " + bondError);
            }

            @Override
            public String getAddress() {
                return device.getAddress();
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            private boolean handleBondException(Exception e) {
                logger.print(Logger.LogLevel.DEBUG, "Exception while calling createBond() overload - " + e);
                return !device.createBond();
            }
        };
    }

    @Override
    public void requestProfileProxy(final BluetoothProfile.ServiceListener customViewListener, int bluetoothProfile) {
        bluetoothAdapter.getProfileProxy(this, customViewListener, bluetoothProfile);
    }

    @Override
    public void registerProfileDevice(final BluetoothProfile proxy, final BondableDevice device) {
        try {
            // Looks up a public connect(BluetoothDevice) method on the proxy's class at runtime.
            // Any failure, including a missing method, is logged and not rethrown.
            Method connectMethod = proxy.getClass().getMethod("connect", BluetoothDevice.class);
            connectMethod.invoke(proxy, device.getDevice());
        } catch (Exception e) {
            logger.print(Logger.LogLevel.ERROR, e, "BluetoothService", "Unable to manually connect to proxy.");
        }

    }
    void handleDiscoveredDevice(ScannedDevice scannedDevice) {
        // Ignore products filtered out by the product id policy.
        if (ProductIdPolicy.isSecondaryAllowed(scannedDevice.getBoseProductId())) {
            controller.cacheScannedDevice(scannedDevice);
            // The device is always cached when the policy allows it, but passed to the core only
            // while discovery is on. The Find My Bose handling below runs in either case.
            if (scanning.get()) {
                controller.handleScannedDevice(scannedDevice, false);
            }

            handleFmbAdvertisement(scannedDevice.getFormattedMacAddress());
        }
    }

    private void handleFmbAdvertisement(String macAddress) {
        for(TrackedDevice fmbDevice : fmbDevices) {
            // Each advertisement from a tracked MAC marks it in range and pushes its timer one
            // minute later. The Runnable runs only after a full minute with no advertisement from
            // that address.
            if (fmbDevice.getMacAddress().equals(macAddress)) {
                controller.notifyInRange(fmbDevice);
                fmbHandler.removeCallbacks(fmbDevice.getRunnable());
                fmbHandler.postDelayed(fmbDevice.getRunnable(), TimeUnit.MINUTES.toMillis(1));
            }
        }

        FmbDevicePair pair = controller.getSavedDeviceContainer(macAddress);
        if (pair != null) {
            FindMyBoseDevice boseDevice = pair.findByMacAddress(macAddress);
            // Fetches a location only for the role that advertised: a master's packet updates the
            // master only, any other role the puppet only.
            if (boseDevice != null && isLocationStale(boseDevice.getLastKnownTimestamp())) {
                logger.tag("FindMyBose")
                        .print(Logger.LogLevel.DEBUG, "Ad packet received and location older than 2 hours: fetching location for %s", boseDevice);
                fetchLocation(pair, boseDevice.getType() == FindMyBoseDevice.DeviceRole.MASTER ? LocationFetchTarget.MASTER_ONLY : LocationFetchTarget.PUPPET_ONLY);
            }
        }
    }

    private boolean isLocationStale(long lastKnownTimestamp) {
        // 7200 seconds is two hours, as the log at the call site states.
        return TimeUtils.secondsUntil(lastKnownTimestamp) >= 7200L;
    }

    final void reportScanResult(ScannedDevice scannedDevice) {
        // Results from the connected-device stream must pass both the scanning flag and the
        // secondary product filter. They go to the core with the second argument true, where
        // handleDiscoveredDevice passes false.
        if (scanning.get() && ProductIdPolicy.isSecondaryAllowed(scannedDevice.getBoseProductId())) {
            controller.handleScannedDevice(scannedDevice, true);
        }
    }

    @Override
    public boolean isDeviceCached(ScannedDevice scannedDevice) {
        return ConnectionUtils.boseDeviceAssumesConnected(this, scannedDevice);
    }

    @Override
    public void closeProfileProxy(int bluetoothProfile, BluetoothProfile adapterProxy) {
        bluetoothAdapter.closeProfileProxy(bluetoothProfile, adapterProxy);
    }

    /**
     * Returns false when the record does not parse or lists no service UUIDs.
     */
    public static boolean hasBoseServiceUuid(byte[] scanRecord) {
        AdvertisementRecord adRecord = AdvertisementRecord.parse(scanRecord);
        if (adRecord == null) {
            return false;
        }

        List<ParcelUuid> serviceUuids = adRecord.getServiceUuids();
        if (serviceUuids == null || serviceUuids.isEmpty()) {
            return false;
        }

        for (ParcelUuid uuid : serviceUuids) {
            long significantBits = uuid.getUuid().getMostSignificantBits();
            // In the actual 128-bit UUID, this 32-bit number is the
            // service number
            final long mask = 0xFEBE;
            // Shifts the most significant 64 bits right by 32 and compares the top 32 bits with
            // the constant. One matching UUID is enough.
            if ((significantBits >> 32) == mask) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showFirmwareNotification(int notificationId) {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(notificationId, firmwareUpdateNotification);
        }
    }

    @Override
    public String loadCachedDevice(String deviceKey) {
        // Locks on the preferences object so reads and writes from different threads do not
        // interleave with saveString.
        synchronized (knownDevicesPrefs) {
            return knownDevicesPrefs.getString(deviceKey, null);
        }
    }

    @Override
    public void saveString(String key, String value) {
        synchronized (knownDevicesPrefs) {
            SharedPreferences.Editor editor = knownDevicesPrefs.edit();
            // A null value deletes the key instead of storing null.
            if (value != null) {
                editor.putString(key, value);
            } else {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    @Override
    public boolean isDiscoveryActive() {
        return settingsPrefs.getBoolean("SHARED_PREF_FIND_MY_BUDS_ENABLED", false);
    }

    @Override
    public void setFindMyBudsEnabled(boolean enabled) {
        settingsPrefs.edit().putBoolean("SHARED_PREF_FIND_MY_BUDS_ENABLED", enabled).apply();
    }

    @Override
    public Set<String> loadStringSet(String key) {
        synchronized (settingsPrefs) {
            // The reset flag is shared by all keys. Only the first call ever made clears its key
            // and sets the flag; later calls with any key read the stored set, defaulting to
            // empty.
            boolean hasResetFmbStorage = settingsPrefs.getBoolean("SHARED_PREF_HAS_RESET_FMB_STORAGE", false);
            if (!hasResetFmbStorage) {
                Set<String> emptySet = Collections.emptySet();
                settingsPrefs.edit().putStringSet(key, emptySet).putBoolean("SHARED_PREF_HAS_RESET_FMB_STORAGE", true).apply();
                return emptySet;
            }
            return settingsPrefs.getStringSet(key, Collections.<String>emptySet());
        }
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public void saveStringSet(String key, Set<String> value) {
        synchronized (settingsPrefs) {
            settingsPrefs.edit().putStringSet(key, value).apply();
        }
    }

    private void setupFilterValues(Intent intent) {
        // Each extra is cast to an EnumSet without checks; a missing extra yields null, which is
        // passed on to ProductIdPolicy as is.
        EnumSet<BoseProductId> connectionBlockedIds = (EnumSet<BoseProductId>) intent.getSerializableExtra("CONNECTION_BLOCKED_PRODUCT_IDS_EXTRA");
        EnumSet<BoseProductId> carouselBlockedIds = (EnumSet<BoseProductId>) intent.getSerializableExtra("CAROUSEL_BLOCKED_PRODUCT_IDS_EXTRA");
        EnumSet<BoseProductId> connectionAllowedIds = (EnumSet<BoseProductId>) intent.getSerializableExtra("ONLY_CONNECTION_ALLOWED_PRODUCT_IDS_EXTRA");
        EnumSet<BoseProductId> carouselAllowedIds = (EnumSet<BoseProductId>) intent.getSerializableExtra("ONLY_CAROUSEL_ALLOWED_PRODUCT_IDS_EXTRA");

        ProductIdPolicy.setPrimaryFilter(connectionBlockedIds, connectionAllowedIds);
        ProductIdPolicy.setSecondaryFilter(carouselBlockedIds, carouselAllowedIds);
        ProductIdPolicy.setOtaDisabledProductIds(otaDisabledProducts);
        ProductIdPolicy.setFmbAllowedProductIds(fmbAllowedProducts);
    }

    private void connectGoogleApi() {
        // Disconnects any earlier client so a repeated start command does not leave two connected.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(ConnectionFailedListenerFactory.create(this))
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void fetchLocation(FmbDevicePair pair, LocationFetchTarget target) {
        if(googleApiClient != null && googleApiClient.isConnected()) {
            // Requests one high-accuracy fix; the request expires 20 seconds after it is made if
            // no fix arrives.
            LocationRequest req = new LocationRequest()
                    .setNumUpdates(1)
                    .setInterval(10000)
                    .setExpirationDuration(20000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                    .addLocationRequest(req)
                    .build();

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, settingsRequest);

            result.setResultCallback(fetchResultCallback(pair, req, target));
        } else {
            logger.tag("FindMyBose").print(Logger.LogLevel.DEBUG, "Google Api Client not connected; Location Fetch Failed");
        }
    }

    private ResultCallback<LocationSettingsResult> fetchResultCallback(final FmbDevicePair pair, final LocationRequest locationRequest, final LocationFetchTarget target) {
        return new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                // The chain checks location settings first, then, on Marshmallow and later, the
                // fine-location permission. Each failure is only logged, so the caller gets no
                // update.
                if (!locationSettingsResult.getStatus().isSuccess()) {
                    logger.tag("FindMyBose").print(Logger.LogLevel.DEBUG, "Location settings not enabled; Location Fetch Failed");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            logger.tag("FindMyBose").print(Logger.LogLevel.DEBUG, "Location Permissions not granted; Location Fetch Failed");
                            return;
                        }
                    }
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            // The fix is delivered on the main looper and passed to the core with
                            // the pair and target captured when the fetch started.
                            controller.updateTrackedDevice(pair, location, target);
                        }
                    }, Looper.getMainLooper());
                }
            }
        };
    }

    static void onFmbDeviceOutOfRange(BluetoothService service, FindMyBoseDevice device) {
        // The out-of-range entry is built with a null Runnable; it only carries the name and MAC
        // to the core.
        service.controller.notifyOutOfRange(new TrackedDevice(device.getDeviceName(), device.getFormattedMacAddress(), null));
    }

    private TrackedDevice buildFmbDeviceEntry(FindMyBoseDevice device) {
        // Each entry gets its own Runnable bound to this device. handleFmbAdvertisement reposts it
        // on each advertisement, and clearStoredState removes it.
        Runnable runnable = DispatchRunnable.create(this, device);
        return new TrackedDevice(device.getDeviceName(), device.getFormattedMacAddress(), runnable);
    }

    @Override
    public void persistContainer(FmbDevicePair deviceContainer) {
        fmbDevices.add(buildFmbDeviceEntry(deviceContainer.getMasterFmbDevice()));
        if (deviceContainer.getPuppetFmbDevice() != null) {
            fmbDevices.add(buildFmbDeviceEntry(deviceContainer.getPuppetFmbDevice()));
        }
    }

    @Override
    public void storeConfig(FindMyBoseDevice device) {
        fmbDevices.add(buildFmbDeviceEntry(device));
    }

    @Override
    public void clearStoredState() {
        // Pending timers are removed before the list is cleared; once the list is empty, their
        // Runnables can no longer be reached for cancelling.
        for(TrackedDevice device : fmbDevices) {
            fmbHandler.removeCallbacks(device.getRunnable());
        }
        fmbDevices.clear();
    }

    private boolean isReleaseBuild(Intent intent) {
        String buildType = intent.getStringExtra("MONET_BUILD_TYPE");
        // Only the values "staging" and "debug" mean a non-release build; a missing extra or any
        // other value counts as release.
        return buildType == null || !("staging".equals(buildType) || "debug".equals(buildType));
    }

    static void onLeScanResult(BluetoothService service, ScannedDevice scannedDevice) {
        // Entry point for LE scan results, routed through the same filter and caching as every
        // discovered device.
        service.handleDiscoveredDevice(scannedDevice);
    }
}
