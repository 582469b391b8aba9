/*
 * Connects to scanned devices and tracks "find my" device pairs, acting as an EventBus subscriber
 * once start() has registered it. A scan result goes through handleScannedDevice. That method
 * either reconnects a device that has entered pairing mode, announces an already-active device, or
 * starts a connection. A connection is an Rx chain: an optional wait for the bond, then A2DP, then
 * SPP, each step with a 12-second timeout. The fields connecting, connectedDevice and
 * deviceConnected describe the single attempt in progress, and resetConnectingState clears them.
 * The second half keeps master/puppet pairs as JSON strings in one stored string set, and it asks
 * the ServiceDelegate for location fetches when those devices connect or disconnect.
 */
package io.intrepid.bose_bmap.service;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.location.Location;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.device2.DeviceInRangeEvent;
import io.intrepid.bose_bmap.event.external.device2.DeviceOutOfRangeEvent;
import io.intrepid.bose_bmap.event.external.device2.FindMyBudsEvent;
import io.intrepid.bose_bmap.event.external.firmware.DisplayFirmwareNotificationEvent;
import io.intrepid.bose_bmap.event.external.device.ConnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.DisconnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.PairedDeviceListEvent;
import io.intrepid.bose_bmap.event.external.settings.ProductNameEvent;
import io.intrepid.bose_bmap.event.external.scan.ConnectionTimeoutEvent;
import io.intrepid.bose_bmap.event.external.scan.DeviceSleepingEvent;
import io.intrepid.bose_bmap.event.external.scan.ManualConnectEvent;
import io.intrepid.bose_bmap.event.external.scan.OnScannedBoseDeviceFoundEvent;
import io.intrepid.bose_bmap.event.external.scan.RequestPairingModeCompleteEvent;
import io.intrepid.bose_bmap.event.external.scan.RequestPairingModeEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanFlags;
import io.intrepid.bose_bmap.event.external.scan.ScanIdleEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanNotifyEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanResultEvent;
import io.intrepid.bose_bmap.event.external.disconnect.DisconnectedDeviceEvent;
import io.intrepid.bose_bmap.event.internal.DeviceConnectedEvent;
import io.intrepid.bose_bmap.event.internal.PlaceholderEvent;
import io.intrepid.bose_bmap.event.internal.ResetEvent;
import io.intrepid.bose_bmap.errors.ErrorResumeOperator;
import io.intrepid.bose_bmap.errors.Logger;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.DiscoveredDevice;
import io.intrepid.bose_bmap.model.FindMyBoseDevice;
import io.intrepid.bose_bmap.model.FmbDevicePair;
import io.intrepid.bose_bmap.model.ScannedDevice;
import io.intrepid.bose_bmap.model.TrackedDevice;
import io.intrepid.bose_bmap.model.enums.LocationFetchTarget;
import io.intrepid.bose_bmap.service.BluetoothService.BondableDevice;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Emitter;
import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import static io.intrepid.bose_bmap.errors.Logger.Level.DEBUG;
import static io.intrepid.bose_bmap.errors.Logger.Level.ERROR;
import static io.intrepid.bose_bmap.errors.Logger.Level.VERBOSE;
import static io.intrepid.bose_bmap.model.BmapConnection.disconnectActiveDevice;
import static io.intrepid.bose_bmap.model.BmapConnection.isActiveDevice;
import static io.intrepid.bose_bmap.model.enums.LocationFetchTarget.BOTH;
import static io.intrepid.bose_bmap.model.enums.LocationFetchTarget.MASTER_ONLY;
import static io.intrepid.bose_bmap.model.enums.SupportedBluetoothProfiles.supportsProfile;
import static io.intrepid.bose_bmap.service.SppConnectionManager.ConnectionState.CONNECTED;
import static io.intrepid.bose_bmap.utils.ConnectionUtils.formatMacAddress;
import static io.intrepid.bose_bmap.utils.ProductIdPolicy.isFmbAllowed;
import static io.intrepid.bose_bmap.utils.ProductIdPolicy.isPrimaryAllowed;

/**
 * Only one connection attempt runs at a time. connectToScannedDevice and fetchConnectedDevices set
 * connecting; it is cleared by a reset, by a disconnect, or when a BoseDeviceConnectedEvent
 * arrives.
 */
public class BluetoothServiceCore {
    /**
     * The stored string set under this key holds one JSON-serialized FmbDevicePair per master MAC
     * address.
     */
    private static final String SHARED_PREF_FIND_MY_BOSE_DEVICES = "SHARED_PREF_FIND_MY_BOSE_DEVICES";

    final Logger logger;
    EventBus eventBus;
    BluetoothProfile profile;
    SppConnectionManager service;
    ServiceDelegate storage;

    private int sdkVersion;
    private Scheduler observeScheduler;
    private Scheduler subscribeScheduler;
    private Scheduler timeoutScheduler;
    private CompositeSubscription subscriptions;
    private PacketParserRegistry deviceHolder;
    /**
     * Guards against a second attempt; every branch of handleScannedDevice and
     * connectToScannedDevice checks it before starting work.
     */
    private boolean connecting;
    /**
     * The scan record of the device of the current attempt; isConnectingTo compares each chain's
     * device against it.
     */
    private ScannedDevice connectedDevice;
    /**
     * Remembered by requestPairingMode so that the next scan of this MAC in pairing mode
     * reconnects it first.
     */
    private ScannedDevice pairingCheckDevice;
    /**
     * Set once the chain completes (completeConnector) or the attempt's device is scanned again;
     * onA2dpFailedEvent only acts when it is true.
     */
    private boolean deviceConnected;
    private boolean discoveryPaused;
    /**
     * Records that updateDiscoveryState has already switched discovery off once for the current
     * active period.
     */
    private boolean findMyBudsPaused;
    /**
     * Set from the secondary scan flag; when false, the scan handler neither announces an active
     * device nor starts automatic connects.
     */
    private boolean discoveryEnabled = true;
    /**
     * One-shot flag: registerMasterDevice sets it, and the next PairedDeviceListEvent consumes it
     * to look for an already-connected puppet.
     */
    private boolean puppetCheckPending = false;
    /**
     * When true, a master is registered only if its product id passes isFmbAllowed.
     */
    private final boolean puppetSupported;
    /**
     * The constructor only stores its collaborators; nothing is registered or started until
     * start() is called.
     */
    public BluetoothServiceCore(SppConnectionManager service, PacketParserRegistry holder, EventBus eventBus, Scheduler subscribeSchedule, Scheduler timeoutSchedule, Scheduler observeSchedule, int sdkVersion, boolean puppetSupported, ServiceDelegate storage) {
        this.service = service;
        this.deviceHolder = holder;
        this.eventBus = eventBus;
        this.subscribeScheduler = subscribeSchedule;
        this.timeoutScheduler = timeoutSchedule;
        this.observeScheduler = observeSchedule;
        this.sdkVersion = sdkVersion;
        this.puppetSupported = puppetSupported;
        this.storage = storage;
        logger = Logger.get();
    }

    public void start() {
        // An existing SPP link survives start(). Otherwise the core resets first, and because
        // subscriptions may still be null here, the null guard in resetConnectingState matters.
        if (service.getState() != CONNECTED) {
            resetConnectingState();
        }

        // Replaces any container left by stop(). An unsubscribed CompositeSubscription would
        // immediately unsubscribe anything added to it later.
        subscriptions = new CompositeSubscription();

        storage.startServices();
        storage.startProfiles();

        // Registration runs asynchronously on subscribeScheduler, so the sticky ScanFlags and
        // ProductNameEvent handlers fire only after that work runs.
        subscribeToConnection();
    }

    /**
     * Runs one connection step: starts the core, then hands the SPP link state to the callback.
     */
    void runStep(Action1<Object> callback) {
        start();
        if (callback != null) {
            callback.call(service.getState());
        }
    }

    /**
     * Tries again: registers the core on the bus again, then hands the SPP link state to the
     * callback.
     */
    void retry(Action1<Object> callback) {
        restart();
        if (callback != null) {
            callback.call(service.getState());
        }
    }

    /**
     * The connection chain of this device has completed: the device is the one being connected,
     * and it now counts as connected.
     */
    void completeConnector(BondableDevice bondableDevice) {
        // A completion from an earlier, reset attempt or for another address does not match
        // isConnectingTo and is ignored.
        if (isConnectingTo(bondableDevice)) {
            deviceConnected = true;
            logger.print(DEBUG, "Connection chain complete - " + bondableDevice.getAddress());
        }
    }

    public void restart() {
        // Only makes sure the core is registered on the bus; it keeps the current connection flags
        // and the subscription container.
        subscribeToConnection();
    }

    private void subscribeToConnection() {
        subscriptions.add(Completable.fromAction(() -> {
            // EventBus throws if the same subscriber is registered twice, so repeated start or
            // restart calls need this check.
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
        }).subscribeOn(subscribeScheduler).subscribe());
    }

    public void stop() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        // Dropped so that a later registration does not replay the old connection to this core's
        // handler.
        eventBus.removeStickyEvent(BoseDeviceConnectedEvent.class);
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        storage.stopListening();
        storage.stopProfiles();

        if (deviceHolder != null) {
            deviceHolder.release();
        }

        if (service != null) {
            service.destroy();
        }

        // Releases the A2DP proxy kept by onProfileConnected.
        if (profile != null) {
            storage.closeProfileProxy(BluetoothProfile.A2DP, profile);
        }

        storage.stopDiscovery();
    }

    private Subscription subscribeForDevice(final Completable connector, final ScannedDevice scannedDevice) {
        // Timeout errors are turned into a quiet completion after a reset. Any other error passes
        // through onErrorComplete unchanged.
        return connector
                .onErrorComplete(throwable -> mapConnectorError(scannedDevice, throwable))
                .subscribe();
    }

    /**
     * Returns true to complete the chain instead of failing it. The reported code comes from the
     * step that timed out: -1 for the bond wait, 0 for SPP, and the profile constant for A2DP.
     */
    boolean mapConnectorError(ScannedDevice scannedDevice, Throwable throwable) {
                    // A timeout resets the connection attempt and is reported instead of failing the chain
                    if (throwable instanceof ConnectionTimeoutException) {
                        resetConnectingState();
                        // Posted sticky, so late subscribers still see it. This core's own
                        // setConnectionTimeoutEvent also receives it and resets once more.
                        eventBus.postSticky(new ConnectionTimeoutEvent(scannedDevice, ((ConnectionTimeoutException) throwable).getErrorCode()));
                        return true;
                    }
                    return false;
    }

    /**
     * Only reached when sdkVersion is at least 19, which connectToScannedDevice checks before
     * calling it.
     */
    @TargetApi(19)
    private Completable waitForBond(final BondableDevice bondableDevice, final Completable onBonded) {
        // The emitter never receives onNext. The bond step completes only when
        // DeviceErrorCompletionAction sees a DeviceErrorEvent; otherwise it fails after 12000 ms
        // with code -1.
        Completable bonder = Observable
                .create((Emitter<Object> emitter) -> handleConnectorResult(bondableDevice, emitter), Emitter.BackpressureMode.NONE)
                .toCompletable()
                .subscribeOn(timeoutScheduler)
                .timeout(12000L, TimeUnit.MILLISECONDS, timeoutScheduler, Completable.error(new ConnectionTimeoutException(-1)));

        // concat subscribes to the profile connections only after the bond step completes, so A2DP
        // and SPP wait for bonding.
        return Completable.concat(bonder, onBonded);
    }

    void handleConnectorResult(final BondableDevice bondableDevice, final Emitter<Object> emitter) {
                    DeviceErrorCompletionAction bondListener = new DeviceErrorCompletionAction(this, emitter);
                    // The listener leaves the bus when the chain ends, times out, or is cleared
                    // together with the subscription container.
                    emitter.setSubscription(Subscriptions.create(() -> eventBus.unregister(bondListener)));
                    eventBus.register(bondListener);
                    // The bond is created only after the listener is registered, so the event that
                    // ends the bond step cannot be posted before anyone listens.
                    bondableDevice.createBond();
    }

    /**
     * Profile flag 1 gates the A2DP step and flag 0 gates the SPP step. concat runs them in that
     * order, each with its own 12-second timeout. If neither step is added, the empty concat
     * completes at once.
     */
    private Completable buildProfileConnections(int profiles, final BondableDevice bondableDevice, boolean bonded) {
        List<Completable> connects = new ArrayList<>();

        // bonded is true only for an active device that is already bonded (see
        // connectToScannedDevice). Such a device skips A2DP and goes straight to the SPP connect.
        if (!bonded) {
            if (supportsProfile(profiles, 1)) {
                connects.add(connectProfile(bondableDevice, BluetoothProfile.A2DP, DeviceConnectedEvent.class, this::onProfileConnected)
                    .doOnError(this::onProfileError)
                );
            }
        }

        if (supportsProfile(profiles, 0)) {
            // The SPP connect runs on timeoutScheduler. If it does not finish within 12000 ms, the
            // timeout error carries code 0.
            connects.add(Completable.fromAction(() -> service.connect(bondableDevice))
                    .subscribeOn(timeoutScheduler)
                    .timeout(12000L, TimeUnit.MILLISECONDS, timeoutScheduler, Completable.error(new ConnectionTimeoutException(0)))
                    .doOnError(this::onConnectorError));
        }
        return Completable.concat(connects);
    }

    void onProfileConnected(BluetoothProfile connectedProfile) {
                            // Each proxy emitted by the A2DP step replaces the previous one, so
                            // the old one is closed first and only one is held. stop() closes the
                            // last.
                            if (profile != null) {
                                storage.closeProfileProxy(BluetoothProfile.A2DP, profile);
                            }
                            profile = connectedProfile;
    }

    void onProfileError(Throwable throwable) {
        logger.print(ERROR, "Connection chain A2DP error - " + throwable);
    }

    void onConnectorError(Throwable throwable) {
        logger.print(DEBUG, "Connection chain SPP error - " + throwable);
    }

    /**
     * Each proxy the listener reports is passed to onProfileConnected. The step completes once the
     * listener sees STATE_CONNECTED, or once the device is no longer the current attempt. After
     * 12000 ms it fails with the profile constant as its code.
     */
    private <T> Completable connectProfile(final BondableDevice bondableDevice, final int profile, final Class<T> successType, final Action1<BluetoothProfile> onProfileConnected) {
        return Observable
                .create((Emitter<BluetoothProfile> emitter) -> connectProfile(bondableDevice, profile, successType, emitter), Emitter.BackpressureMode.NONE)
                .doOnNext(onProfileConnected)
                .toCompletable()
                .subscribeOn(timeoutScheduler)
                .timeout(12000L, TimeUnit.MILLISECONDS, timeoutScheduler, Completable.error(new ConnectionTimeoutException(profile)));
    }

    <T> void connectProfile(final BondableDevice bondableDevice, final int profile, final Class<T> successType, final Emitter<BluetoothProfile> emitter) {
                    // Every DeviceConnectedEvent triggers a fresh proxy check, so a device
                    // reported as connecting or as not yet connected is checked again later.
                    Action1<T> profileCallback = createProfileCallback(bondableDevice, profile, successType, emitter);
                    emitter.setSubscription(Subscriptions.create(() -> eventBus.unregister(profileCallback)));
                    eventBus.register(profileCallback);
                    // The first check runs right away. The callback above handles the re-checks.
                    bindProfileListener(bondableDevice, emitter, profile);
    }

    /**
     * T erases to Object, so EventBus delivers every posted event to this call method. The
     * isInstance test keeps only events of successType.
     */
    private <T> Action1<T> createProfileCallback(final BondableDevice bondableDevice, final int headset, final Class<T> successType, final Emitter<BluetoothProfile> subscriber) {
        return new Action1<T>() {
            @Override
            @Subscribe
            public void call(T event) {
                if (successType.isInstance(event)) {
                    bindProfileListener(bondableDevice, subscriber, headset);
                }
            }
        };
    }

    private void bindProfileListener(BondableDevice bondableDevice, Emitter<BluetoothProfile> subscriber, int headset) {
        // If the attempt was reset or switched to another device, the step completes at once
        // instead of waiting for its timeout.
        if (isConnectingTo(bondableDevice)) {
            storage.requestProfileProxy(createServiceListener(bondableDevice, subscriber), headset);
        } else {
            subscriber.onCompleted();
        }
    }

    private BluetoothProfile.ServiceListener createServiceListener(final BondableDevice bondableDevice, final Emitter<? super BluetoothProfile> subscriber) {
        return new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // The proxy is emitted before the state is examined, so onProfileConnected stores
                // it even when the device is not yet connected. Each re-check emits again.
                int connState = bondableDevice.getConnectionState(proxy);
                subscriber.onNext(proxy);

                switch (connState) {
                    case BluetoothProfile.STATE_CONNECTING:
                        // Connecting: the step waits for the next DeviceConnectedEvent to check
                        // again.
                        break;
                    case BluetoothProfile.STATE_CONNECTED:
                        subscriber.onCompleted();
                        break;
                    default:
                        // Any other state hands the proxy and device to the delegate. The step
                        // stays open until a later re-check sees STATE_CONNECTED, or until it
                        // times out.
                        storage.registerProfileDevice(proxy, bondableDevice);
                        break;
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        };
    }

    public void handleScannedDevice(ScannedDevice scannedDevice, boolean isActive) {
        // A rescan of the current attempt's device counts it as connected and replaces its stored
        // scan record with the newer one.
        if (connectedDevice != null && connectedDevice.getFormattedMacAddress().equals(scannedDevice.getFormattedMacAddress())) {
            if (!deviceConnected) {
                connectedDevice = scannedDevice;
                deviceConnected = true;
            }
        }

        ConnectedBoseDevice active = BmapConnection.getActiveConnectedDevice();
        // The branches are checked in order, and each requires isPrimaryAllowed. First comes a
        // pending pairing check, which wins even while a connection is running. Next is an
        // already-active device. Last is a fresh connect.
        if (isPairingPending(scannedDevice) && isPrimaryAllowed(scannedDevice.getBoseProductId())) {     // If pairing check flag was set
            pairingCheckDevice = null;
            connectToScannedDevice(scannedDevice, isActive);
            eventBus.post(new RequestPairingModeCompleteEvent(scannedDevice));
        } else if (!connecting && isActiveDeviceMatch(active, scannedDevice, isActive) && isPrimaryAllowed(scannedDevice.getBoseProductId()) && discoveryEnabled) { // If already connected
            // An already-active device is not reconnected. Instead a sticky
            // BoseDeviceConnectedEvent is posted.
            fetchConnectedDevices(active);
        } else if (shouldConnectScanned(scannedDevice, isActive) && isPrimaryAllowed(scannedDevice.getBoseProductId()) && discoveryEnabled) {
            connectToScannedDevice(scannedDevice, isActive);
        }

        // The device that is already active is never reported as newly found.
        if (!isActiveDevice(scannedDevice)) {
            eventBus.post(new OnScannedBoseDeviceFoundEvent(scannedDevice));
        }
    }

    private void connectToScannedDevice(ScannedDevice scannedDevice, boolean isActive) {
        logger.print(VERBOSE, "ConnectToScannedBoseDevice ScannedDeviceName: %s || AssumeConnected: %s",
                scannedDevice.getDeviceName(), isActive);

        boolean connectedDeviceExists = false;

        if (BmapConnection.getActiveConnectedDevice() != null) {
            connectedDeviceExists = true;
        }

        // A chain starts only when no attempt is running and no BMAP device is active. Either
        // condition makes this call a no-op.
        if (!connecting && !connectedDeviceExists) {
            connecting = true;
            connectedDevice = scannedDevice;
            // The packet parser registry is pointed at the device before any link exists;
            // resetConnectingState sets it back to null.
            deviceHolder.setDevice(connectedDevice);
            final BondableDevice bondableDevice = storage.getBluetoothDevice(scannedDevice);

            // Used only to skip the A2DP step. A manual connect passes isActive false, so A2DP is
            // always attempted there if the profile is supported.
            boolean bonded = isActive && bondableDevice.getBondState() == BluetoothDevice.BOND_BONDED;

            final Completable connector = buildProfileConnections(
                    scannedDevice.getBoseProductId().getSupportedProfiles(),
                    bondableDevice,
                    bonded);

            int bondState = bondableDevice.getBondState();
            logger.print(DEBUG, "Bond state on Connect - " + bondState);

            switch (bondState) {
                case BluetoothDevice.BOND_BONDED:
                    // Already bonded: the chain runs immediately.
                    subscriptions.add(subscribeForDevice(connector, scannedDevice));
                    break;
                case BluetoothDevice.BOND_BONDING:
                    // While bonding is in progress, no chain is subscribed. connecting stays true
                    // until a reset or a disconnect clears it.
                    break;
                case BluetoothDevice.BOND_NONE:
                    // Not bonded: on SDK 19 or later the bond is created and awaited first. On
                    // older SDKs the profile chain runs directly.
                    if (sdkVersion >= 19) {
                        Completable handler = waitForBond(bondableDevice, connector);
                        subscriptions.add(subscribeForDevice(handler, scannedDevice));
                    } else {
                        subscriptions.add(subscribeForDevice(connector, scannedDevice));
                    }
                    break;
            }
        }
    }

    private boolean isPairingPending(ScannedDevice scannedDevice) {
        // The check needs the same formatted MAC as the remembered device, and the scan must show
        // it in pairing mode.
        return pairingCheckDevice != null && pairingCheckDevice.getFormattedMacAddress().equals(scannedDevice.getFormattedMacAddress())
                && scannedDevice.isInPairingMode();
    }

    private boolean shouldConnectScanned(ScannedDevice scannedDevice, boolean isActive) {
        // A fresh connect needs no running attempt and a device that is not already active. The
        // device must also be reported active or have a cached scan record.
        return !connecting && !isActiveDevice(scannedDevice) && (isActive || storage.isDeviceCached(scannedDevice));
    }

    private boolean isActiveDeviceMatch(ConnectedBoseDevice connectedDevice, ScannedDevice scannedDevice, boolean isActive) {
        return !connecting && connectedDevice != null && scannedDevice != null && connectedDevice.getFormattedMacAddress().equals(scannedDevice.getFormattedMacAddress())
                && (isActive || storage.isDeviceCached(scannedDevice));
    }

    private void fetchConnectedDevices(ConnectedBoseDevice connectedDevice) {
        // Marks an attempt so that repeated scans do not re-post. This core's
        // onBoseDeviceConnectedEvent receives the sticky event and clears connecting again.
        if (!connecting) {
            connecting = true;
            eventBus.postSticky(new BoseDeviceConnectedEvent(connectedDevice));
        }
    }

    // Emits the cached scan results of the devices connected over A2DP.
    public Observable<List<ScannedDevice>> observeConnectedDevices() {
        // Gathers every emitted device into one list. If the proxy does not finish within 1000 ms,
        // the timeout error reaches onErrorReturn and the result is an empty list.
        return Observable
                .create((Emitter<ScannedDevice> emitter) -> scanConnectedDevices(emitter), Emitter.BackpressureMode.BUFFER)
                .compose(new ErrorResumeOperator<ScannedDevice>())
                .observeOn(observeScheduler)
                .timeout(1000L, TimeUnit.MILLISECONDS, observeScheduler)
                .toList()
                .onErrorReturn(BluetoothServiceCore::mapError)
                .subscribeOn(subscribeScheduler);
    }

    /**
     * Logs the error and returns an empty list, so subscribers never get an error from
     * observeConnectedDevices.
     */
    static List<ScannedDevice> mapError(Throwable throwable) {
                    Log.e(BluetoothServiceCore.class.getSimpleName(), String.format("scanConnectedDevices Error %s", throwable));
                    return Collections.emptyList();
    }

    void scanConnectedDevices(final Emitter<ScannedDevice> subscriber) {
        BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // Only connected A2DP devices that have a cached scan record are emitted; the
                // others are skipped.
                for (BluetoothDevice device : proxy.getConnectedDevices()) {
                    ScannedDevice connectedScannedDevice = getCachedScannedDevice(device.getAddress());
                    if (connectedScannedDevice != null) {
                        subscriber.onNext(connectedScannedDevice);
                    }
                }

                subscriber.onCompleted();
                // The proxy is closed after completion because it is only needed for this one
                // listing.
                storage.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
                subscriber.onCompleted();
            }
        };

        storage.requestProfileProxy(listener, BluetoothProfile.A2DP);
    }

    public ScannedDevice getCachedScannedDevice(String address) {
        // Lookups lowercase the address to match the key that cacheScannedDevice writes.
        String normalizedAddress = address.toLowerCase();

        String hexState = storage.loadCachedDevice(normalizedAddress);
        if (hexState == null) {
            return null;
        }

        // The stored value is Base64 text of a Java-serialized ScannedDevice.
        byte[] data = Base64.decode(hexState, Base64.DEFAULT);
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            return (ScannedDevice) in.readObject();
        } catch (Exception e) {
            // A record that cannot be read is overwritten with null and the lookup reports no
            // cached device.
            storage.saveString(normalizedAddress, null);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.e(BluetoothServiceCore.class.getSimpleName(), String.format("getCachedScannedDevice Error %s", e));
                }
            }
        }
    }

    /**
     * Saves the device as Base64 of its Java serialization, keyed by its lowercased formatted MAC.
     * If serialization fails, nothing is saved.
     */
    public void cacheScannedDevice(ScannedDevice scannedDevice) {
        String normalizedAddress = scannedDevice.getFormattedMacAddress().toLowerCase();

        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(scannedDevice);
            // ObjectOutputStream buffers block data, so it is flushed before the byte array is
            // read. Without the flush the Base64 could be truncated.
            oos.flush();

            String hexState = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            storage.saveString(normalizedAddress, hexState);
        } catch (Exception e) {
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    Log.e(BluetoothServiceCore.class.getSimpleName(), String.format("cacheScannedBoseDevice Error %s", e));
                }
            }
        }
    }

    /**
     * Ends the current attempt completely: it clears the flags, the active device and the parser
     * registry, then cancels every running chain. Cancelling a chain unregisters its bus
     * listeners. Finally it disconnects SPP.
     */
    final void resetConnectingState() {
        logger.print(DEBUG, "Connecting State has been reset");

        connecting = false;
        connectedDevice = null;

        disconnectActiveDevice();
        deviceConnected = false;

        deviceHolder.setDevice(null);

        if (subscriptions != null) {
            subscriptions.clear();
        }
        // A fresh container is created even though clear() leaves the old one usable; later chains
        // go into the new one.
        subscriptions = new CompositeSubscription();

        if (service != null) {
            service.disconnect();
        }
    }

    private void requestPairingMode() {
        if (connectedDevice != null && !connectedDevice.isInPairingMode()) {
            logger.print(DEBUG, "Pairing Mode check requested");

            // The device must be stored before the reset, because resetConnectingState nulls
            // connectedDevice. The next scan showing it in pairing mode then takes the first
            // branch of handleScannedDevice.
            pairingCheckDevice = connectedDevice;
            eventBus.postSticky(new RequestPairingModeEvent(connectedDevice));

            resetConnectingState();
        }
    }

    private boolean isConnectingTo(BondableDevice bondableDevice) {
        // Compares the bond address with the formatted MAC by exact string equality; case matters.
        return connecting && connectedDevice != null && bondableDevice.getAddress().equals(connectedDevice.getFormattedMacAddress());
    }

    @Subscribe(sticky = true)
    public void onStartDiscoveryEvent(ScanFlags flags) {
        // The sticky flags are consumed so that they apply once. The primary flag drives the
        // delegate's discovery; the secondary flag gates automatic connects.
        eventBus.removeStickyEvent(flags);
        discoveryPaused = !flags.isPrimary();
        discoveryEnabled = flags.isSecondary();
        logger.print(VERBOSE, "onStartDiscoveryEvent %s", discoveryEnabled);
        // Discovery is stopped before being re-enabled or left off, so each new ScanFlags restarts
        // it from a stopped state.
        storage.stopDiscovery();
        storage.setDiscoveryEnabled(flags.isPrimary());
    }

    @Subscribe
    public void onStopDiscoveryEvent(ScanNotifyEvent event) {
        storage.stopDiscovery();
    }

    @Subscribe
    public void onStopServiceEvent(ScanResultEvent event) {
        storage.stopServices();
    }

    @Subscribe
    public void onManualConnectEvent(ManualConnectEvent event) {
        // The sticky event is removed so that a later registration does not start the same manual
        // connect again.
        eventBus.removeStickyEvent(event);
        connectToScannedDevice(event.getScannedBoseDevice(), false);
    }

    @Subscribe
    public void onRequestPairingModeCancelledEvent(ScanIdleEvent event) {
        eventBus.removeStickyEvent(event);
        // Cancels the pending pairing check, so a later pairing-mode scan of that device no longer
        // gets priority.
        pairingCheckDevice = null;
    }

    @Subscribe
    public void onBondFailedEvent(ResetEvent event) {
        logger.print(DEBUG, "Bonding Failed");
        // Does nothing unless there is a current device that is not already in pairing mode.
        requestPairingMode();
    }

    @Subscribe
    public void onA2dpFailedEvent(PlaceholderEvent event) {
        logger.print(DEBUG, "A2DP Failed");

        // Acts only after the chain has completed for the current device. A bonded, connected
        // device is asked for pairing mode. Otherwise it is reported as sleeping and the attempt
        // is reset.
        if (connectedDevice != null && deviceConnected) {
            if (connectedDevice.isBonded() && connectedDevice.isConnected()){
                requestPairingMode();
            } else {
                eventBus.postSticky(new DeviceSleepingEvent(connectedDevice));
                resetConnectingState();
            }
        }
    }

    @Subscribe
    public void onBoseDeviceConnectedEvent(BoseDeviceConnectedEvent event) {
        ConnectedBoseDevice connectedBoseDevice = event.getConnectedBoseDevice();
        logger.tag("FindMyBose").print(DEBUG, "Bose device Connected: " + connectedBoseDevice.getDeviceName());

        // Discovery state is updated before connecting is cleared. The master is registered only
        // while discovery is active.
        updateDiscoveryState();

        connecting = false;

        if (storage.isDiscoveryActive()) {
            registerMasterDevice(connectedBoseDevice);
        }
    }

    private void registerMasterDevice(ConnectedBoseDevice connectedBoseDevice) {
        // A null device, or a product rejected while puppetSupported is true, leaves everything
        // unchanged, including puppetCheckPending.
        if (connectedBoseDevice == null) {
            return;
        }

        if (puppetSupported && !isFmbAllowed(connectedBoseDevice.getBoseProductId())) {
            return;
        }

        // Start listening for puppet connection
        puppetCheckPending = true;

        // Create new container if master hasn't already been saved
        FmbDevicePair deviceContainer = getSavedDeviceContainer(connectedBoseDevice.getFormattedMacAddress());
        // Only a new pair gets the connected component written in. An existing pair keeps its
        // stored puppet, but the fetch target still depends on this scan.
        byte[] pairedPuppet = null;
        if (connectedBoseDevice.getPairedDeviceList() != null){
            pairedPuppet = findPairedPuppet(connectedBoseDevice.getPairedDeviceList());
        }
        if (deviceContainer == null) {
            deviceContainer = new FmbDevicePair(connectedBoseDevice);
            if (pairedPuppet != null){
                deviceContainer.setPuppetFmbDevice(formatMacAddress(pairedPuppet));
            }
            saveDeviceContainer(deviceContainer);
        }
        // The battery level is set on the in-memory pair; updateSavedDevice at the end writes it
        // back to the stored set.
        deviceContainer.getMasterFmbDevice().setLastKnownBatteryLevel(connectedBoseDevice.getBatteryLevel());

        logger.tag("FindMyBose").print(DEBUG, "Master connected: fetching location for: " + deviceContainer.getMasterFmbDevice().toString());
        // Fetch Location
        LocationFetchTarget fetchProfile = pairedPuppet != null ? BOTH : MASTER_ONLY;
        storage.fetchLocation(deviceContainer, fetchProfile);
        updateSavedDevice(deviceContainer);
    }

    @Subscribe
    public void onDisconnectedEvent(DisconnectedDeviceEvent event) {
        // The location is fetched before the fields below are cleared, because the target is
        // worked out from the active device.
        ConnectedBoseDevice connectedBoseDevice = BmapConnection.getActiveConnectedDevice();
        if (connectedBoseDevice != null) {
            FmbDevicePair deviceContainer = getSavedDeviceContainer(connectedBoseDevice.getFormattedMacAddress());
            if (deviceContainer != null) {
                LocationFetchTarget fetchProfile = connectedBoseDevice.getPairedDeviceList() != null && findPairedPuppet(connectedBoseDevice.getPairedDeviceList()) != null ? BOTH : MASTER_ONLY;
                String debugMessage = fetchProfile == BOTH
                        ? "Master disconnected with puppet connected: fetching location for both: " + deviceContainer.getMasterFmbDevice().toString() + " and " + deviceContainer.getPuppetFmbDevice().toString()
                        : "Master disconnected with puppet not connected: fetching location for just: " + deviceContainer.getMasterFmbDevice().toString();
                logger.tag("FindMyBose").print(DEBUG, debugMessage);
                storage.fetchLocation(deviceContainer, fetchProfile);
            }
        }

        // Clears the same fields as resetConnectingState, but keeps running subscriptions and the
        // SPP service as they are.
        eventBus.removeStickyEvent(BoseDeviceConnectedEvent.class);
        connectedDevice = null;
        deviceConnected = false;
        deviceHolder.setDevice(null);
        disconnectActiveDevice();
        connecting = false;
    }

    @Subscribe
    public void setConnectionTimeoutEvent(ConnectionTimeoutEvent timeoutEvent) {
        logger.print(VERBOSE, "BluetoothServiceCore Connection Timeout Event" + timeoutEvent);
        // Any timeout event resets the attempt, including the ones this core posts from
        // mapConnectorError.
        resetConnectingState();
    }

    @Subscribe
    public void onDisplayFirmwareNotification(DisplayFirmwareNotificationEvent event) {
        // The sticky event is removed so that the notification is shown once.
        eventBus.removeStickyEvent(event);
        storage.showFirmwareNotification(event.getNotificationId());
    }

    @Subscribe
    public void handleFindMyBudsEvent(FindMyBudsEvent event) {
        ConnectedBoseDevice connectedBoseDevice = BmapConnection.getActiveConnectedDevice();

        eventBus.removeStickyEvent(event);

        boolean enabled = event.isEnabled();
        storage.setFindMyBudsEnabled(enabled);

        // Enabling registers the currently active master, which is a no-op when none is active.
        // Disabling drops every stored pair and the delegate's stored state.
        if (enabled) {
            registerMasterDevice(connectedBoseDevice);
        } else {
           clearSavedDevices();
        }
        updateDiscoveryState();
    }

    @Subscribe(sticky = true)
    public void handleTrackedBudNameChangedEvent(ProductNameEvent event) {
        // A rename is applied to both devices of the active master's stored pair. This happens
        // only while discovery is active and such a pair exists.
        eventBus.removeStickyEvent(event);
        ConnectedBoseDevice connectedBoseDevice = BmapConnection.getActiveConnectedDevice();
        if (connectedBoseDevice != null && storage.isDiscoveryActive()) {
            FmbDevicePair container = getSavedDeviceContainer(connectedBoseDevice.getFormattedMacAddress());
            if (container != null){
                container.getMasterFmbDevice().setDeviceName(event.getProductName());
                if (container.getPuppetFmbDevice() != null){
                    container.getPuppetFmbDevice().setDeviceName(event.getProductName());
                }
                updateSavedDevice(container);
            }
        }
    }

    @Subscribe
    public void checkPuppetAlreadyConnected(PairedDeviceListEvent pairedDeviceListEvent){
        // Only the first paired-device list after registerMasterDevice is checked; later lists are
        // ignored until the next registration.
        if (puppetCheckPending){
            puppetCheckPending = false;

            byte[] puppet = findPairedPuppet(pairedDeviceListEvent.getPairedDeviceList());
            if (puppet != null){
                updatePuppet(true, puppet);
            }
        }
    }

    @Subscribe
    public void checkPuppetConnection(ConnectSuccessfulEvent connectSuccessfulEvent){
        // Reacts only when the MAC is the active device's single component device.
        if (isComponentDevice(connectSuccessfulEvent.getConnectedMacAddress())){
            updatePuppet(true, connectSuccessfulEvent.getConnectedMacAddress());
        }
    }

    @Subscribe
    public void checkPuppetDisconnection(DisconnectSuccessfulEvent disconnectSuccessfulEvent){
        if (isComponentDevice(disconnectSuccessfulEvent.getDisconnectedMacAddress())){
            updatePuppet(false, disconnectSuccessfulEvent.getDisconnectedMacAddress());
        }
    }

    private void updatePuppet(boolean connected, byte[] puppetMacAddress) {
        // The pair is found through the active device's MAC. If no device is active, or no pair is
        // stored, nothing happens.
        FmbDevicePair container = getConnectedDeviceContainer();
        if (container != null) {
            // The puppet is recorded only the first time. An existing puppet MAC is kept, and the
            // fetch below uses that stored puppet.
            if (container.getPuppetFmbDevice() == null) {
                container.setPuppetFmbDevice(formatMacAddress(puppetMacAddress));
                storage.storeConfig(container.getPuppetFmbDevice());
                updateSavedDevice(container);
            }
            String debugMessage = connected
                    ? "Puppet connected: fetching location for " + container.getPuppetFmbDevice().toString()
                    : "Puppet disconnected: fetching location for " + container.getPuppetFmbDevice().toString();
            logger.tag("FindMyBose").print(DEBUG, debugMessage);
            // Both connect and disconnect fetch the puppet's location only.
            storage.fetchLocation(container, LocationFetchTarget.PUPPET_ONLY);
        }
    }

    private boolean isComponentDevice(byte[] macAddress){
        ConnectedBoseDevice connectedDevice = BmapConnection.getActiveConnectedDevice();
        if (connectedDevice != null && connectedDevice.getComponentDevices() != null){
            List<byte[]> components = connectedDevice.getComponentDevices();
            // Requires exactly one component and equal bytes. Example: a device with two
            // components never matches, even if one of them is equal.
            return components.size() == 1 && Arrays.equals(components.get(0), macAddress);
        }
        return false;
    }

    private byte[] findPairedPuppet(List<DiscoveredDevice> pairedDeviceList) {
        for (DiscoveredDevice discoveredDevice : pairedDeviceList) {
            // Returns the first entry that is connected and is the active device's single
            // component.
            if (discoveredDevice.isConnected() && isComponentDevice(discoveredDevice.getMacAddress())) {
                return discoveredDevice.getMacAddress();
            }
        }
        return null;
    }

    private FmbDevicePair getConnectedDeviceContainer() {
        ConnectedBoseDevice connectedDevice = BmapConnection.getActiveConnectedDevice();
        return connectedDevice != null ? getSavedDeviceContainer(connectedDevice.getFormattedMacAddress()) : null;
    }

    private void clearSavedDevices() {
        // Clears the stored set by saving an empty one. This also removes pairs of masters that
        // are not active.
        storage.saveStringSet(SHARED_PREF_FIND_MY_BOSE_DEVICES, Collections.<String>emptySet());
        storage.clearStoredState();
    }

    private void saveDeviceContainer(FmbDevicePair container) {
        String containerJson = new Gson().toJson(container);

        // Copies the loaded set so that it is never modified in place.
        Set<String> savedDevices = new HashSet<>(storage.loadStringSet(SHARED_PREF_FIND_MY_BOSE_DEVICES));

        boolean noMatchFound = true;
        // A pair is identified by its master's formatted MAC. If one is already stored, nothing is
        // written and persistContainer is not called.
        if (!savedDevices.isEmpty()) {
            for (String s : savedDevices) {
                FmbDevicePair savedContainer = new Gson().fromJson(s, FmbDevicePair.class);
                if (savedContainer.getMasterFmbDevice().getFormattedMacAddress().equals(container.getMasterFmbDevice().getFormattedMacAddress())) {
                    noMatchFound = false;
                    break;
                }
            }
        }

        if (noMatchFound) {
            storage.persistContainer(container);
            savedDevices.add(containerJson);
            storage.saveStringSet(SHARED_PREF_FIND_MY_BOSE_DEVICES, savedDevices);
        }
    }

    /**
     * Replaces the stored entry whose master MAC matches with the current JSON. An empty set
     * returns without writing. If no entry matches, the set is saved back unchanged, so a pair
     * that was never saved is not added.
     */
    void updateSavedDevice(FmbDevicePair container) {
        String containerJson = new Gson().toJson(container);

        Set<String> savedDevices = new HashSet<>(storage.loadStringSet(SHARED_PREF_FIND_MY_BOSE_DEVICES));
        if (savedDevices.isEmpty()) {
            return;
        }

        String savedContainerJson = null;
        for (String s : savedDevices) {
            FmbDevicePair savedContainer = new Gson().fromJson(s, FmbDevicePair.class);
            if (savedContainer.getMasterFmbDevice().getFormattedMacAddress().equals(container.getMasterFmbDevice().getFormattedMacAddress())) {
                savedContainerJson = s;
                break;
            }
        }

        if (savedContainerJson != null) {
            savedDevices.remove(savedContainerJson);
            savedDevices.add(containerJson);
        }
        storage.saveStringSet(SHARED_PREF_FIND_MY_BOSE_DEVICES, savedDevices);
    }

    /**
     * Stores a location fix on the devices the fetch was for (the master, the puppet, or both) and
     * saves the pair.
     */
    void updateTrackedDevice(FmbDevicePair container, Location location, LocationFetchTarget target) {
        if (container == null || location == null) {
            return;
        }
        // BOTH passes both checks. PUPPET_ONLY skips the master and MASTER_ONLY skips the puppet.
        // A missing puppet is ignored by applyLocation.
        if (target != LocationFetchTarget.PUPPET_ONLY) {
            applyLocation(container.getMasterFmbDevice(), location);
        }
        if (target != LocationFetchTarget.MASTER_ONLY) {
            applyLocation(container.getPuppetFmbDevice(), location);
        }
        updateSavedDevice(container);
    }

    private static void applyLocation(FindMyBoseDevice device, Location location) {
        if (device == null) {
            return;
        }
        device.setLastKnownLocationLatitude(location.getLatitude());
        device.setLastKnownLocationLongitude(location.getLongitude());
        device.setLastKnownLocationAccuracy(location.getAccuracy());
        device.setLastKnownTimestamp(location.getTime());
    }

    FmbDevicePair getSavedDeviceContainer(String macAddress) {
        // Returns the first stored pair, in set iteration order, whose master or puppet MAC equals
        // the given string exactly.
        Set<String> savedDevices = storage.loadStringSet(SHARED_PREF_FIND_MY_BOSE_DEVICES);

        if (!savedDevices.isEmpty()) {
            for (String s : savedDevices) {
                FmbDevicePair container = new Gson().fromJson(s, FmbDevicePair.class);
                if (container == null){
                    continue;
                }

                String masterMac = container.getMasterFmbDevice().getFormattedMacAddress();
                String puppetMac = container.getPuppetFmbDevice() != null ? container.getPuppetFmbDevice().getFormattedMacAddress() : null;
                if (masterMac.equals(macAddress) || (puppetMac != null && puppetMac.equals(macAddress))) {
                    return container;
                }
            }
        }
        return null;
    }

    void notifyOutOfRange(TrackedDevice device) {
        // Posted sticky with the device's MAC, so subscribers that register later still learn the
        // last range state.
        eventBus.postSticky(new DeviceOutOfRangeEvent(device.getMacAddress()));
        logger.tag("FindMyBose").print(DEBUG, device.toString() + " is out of range");
    }

    void notifyInRange(TrackedDevice device) {
        eventBus.postSticky(new DeviceInRangeEvent(device.getMacAddress()));
        logger.tag("FindMyBose").print(DEBUG, device.toString() + " is in range");
    }

    private void updateDiscoveryState() {
        // discoveryPaused is set on every call, whatever branch follows.
        discoveryPaused = true;

        // The first call while discovery is active switches it off once. While it stays active,
        // later calls do nothing. Once discovery is inactive, the flag is re-armed and discovery
        // is stopped.
        if (!findMyBudsPaused && storage.isDiscoveryActive()) {
            // Pause discovery if FMB just started
            findMyBudsPaused = true;
            storage.setDiscoveryEnabled(false);
        } else if (!storage.isDiscoveryActive()) {
            findMyBudsPaused = false;
            storage.stopDiscovery();
        }
    }

    /**
     * Carries the code of the step that timed out: -1 for the bond wait, 0 for SPP, and the
     * profile constant for A2DP.
     */
    private static class ConnectionTimeoutException extends Throwable {
        private int errorCode;

        ConnectionTimeoutException(int errorCode) {
            this.errorCode = errorCode;
        }

        int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * The core calls this delegate for the Bluetooth device and profile proxies, for key-value
     * storage, for discovery control, and for location fetches.
     */
    public interface ServiceDelegate {
        BondableDevice getBluetoothDevice(ScannedDevice scannedDevice);

        String loadCachedDevice(String address);

        void startServices();

        void showFirmwareNotification(int notificationId);

        void closeProfileProxy(int profile, BluetoothProfile proxy);

        void requestProfileProxy(BluetoothProfile.ServiceListener listener, int profile);

        void registerProfileDevice(BluetoothProfile proxy, BondableDevice bondableDevice);

        void storeConfig(FindMyBoseDevice savedDevice);

        void persistContainer(FmbDevicePair container);

        void fetchLocation(FmbDevicePair container, LocationFetchTarget profile);

        void saveString(String address, String state);

        void saveStringSet(String key, Set<String> values);

        void setDiscoveryEnabled(boolean enable);

        Set<String> loadStringSet(String key);

        void startProfiles();

        boolean isDeviceCached(ScannedDevice scannedDevice);

        void stopListening();

        void stopProfiles();

        void stopDiscovery();

        void stopServices();

        boolean isDiscoveryActive();

        void clearStoredState();

        void setFindMyBudsEnabled(boolean enable);
    }
}
