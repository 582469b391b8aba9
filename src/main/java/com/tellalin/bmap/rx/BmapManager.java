/*
 * Defines the app-facing device manager, a process-wide singleton, together with the action
 * interfaces a connected-device manager offers. The manager turns event-bus traffic into one
 * shared RxJava stream. In Default, start (reference-counted against stop) registers bus
 * subscribers and starts BluetoothService. Bus handlers either forward events straight to the
 * stream's current emitter or, for sticky and firmware events, also cache the latest instance per
 * class. observeType replays matching cached events ahead of live ones and evicts the cache entry
 * for a type once an observer receives it. Scan requests made while Bluetooth is off are held and
 * dispatched when a ScanStoppedEvent arrives.
 */
package com.tellalin.bmap.rx;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.tellalin.bmap.rx.firmware.FirmwareTransferState;
import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.rx.util.AppInfo;
import com.tellalin.bmap.rx.util.ConnectionChecker;

import io.intrepid.bose_bmap.event.BusManager;
import io.intrepid.bose_bmap.event.external.device.PairingModeEvent;
import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareDownloadUpdateEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferEmptyEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferSignalEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferUpdateEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateErrorVersionEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateStringEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateUserRecoverableErrorEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceDataEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistancePayloadEvent;
import io.intrepid.bose_bmap.event.external.hearing.VersionEvent;
import io.intrepid.bose_bmap.event.external.scan.ConnectionTimeoutEvent;
import io.intrepid.bose_bmap.event.external.scan.DeviceSleepingEvent;
import io.intrepid.bose_bmap.event.external.scan.ManualConnectEvent;
import io.intrepid.bose_bmap.event.external.scan.OnScannedBoseDeviceFoundEvent;
import io.intrepid.bose_bmap.event.external.scan.RequestPairingModeCompleteEvent;
import io.intrepid.bose_bmap.event.external.scan.RequestPairingModeEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanFlags;
import io.intrepid.bose_bmap.event.external.scan.ScanIdleEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanResultEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanStartedEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanStoppedEvent;
import io.intrepid.bose_bmap.event.external.disconnect.DisconnectedDeviceEvent;
import io.intrepid.bose_bmap.event.external.settings.ProductNameEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.ScannedDevice;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.VoicePromptLanguage;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;
import io.intrepid.bose_bmap.service.BluetoothService;
import io.intrepid.bose_bmap.utils.ConnectionUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.BackpressureOverflow;
import rx.Emitter;
import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Manages the connected device state through observable streams.
 */
public abstract class BmapManager {

    /**
     * Actions on the connected device, implemented by BmapConnectedDeviceManager. Its void get
     * methods only send a request; any reply comes back later as an event, for example
     * SerialNumberEvent relayed by the device manager's subscriber.
     */
    public interface ConnectedDeviceActions {
        String getCurrentFirmwareVersion();

        byte[] getMacAddress();

        String getFormattedMacAddress();

        String getCurrentName();

        void connectByMacAddress(String macAddress);

        void connectToLocalDevice();

        void removeDeviceByMacAddress(String macAddress);

        void disconnectByMacAddress(String macAddress);

        void getPairedDeviceList();

        void getAllSettings();

        void setVoicePrompts(boolean enabled, VoicePromptLanguage lang_id);

        void disconnect();

        void setStandbyTimer(int timerSettingValue);

        void getStandByTimer();

        void setNewName(String name);

        void getSerialNumber();

        void getFirmwareVersion();

        void getDataCollectionRecords();

        void releaseEventSubscription();

        Observable<HearingAssistanceConfig> observeDeviceState();

        Observable<ProductNameEvent> getDeviceNameEvent();
    }

    public interface HearingAssistanceActions extends ConnectedDeviceActions {
        void setHearingAssistanceVersion(String version, boolean legacy);

        void setHearingAssistanceEnabled(boolean enabled);

        void installFirmware();

        void getDoffAutoOffTimer();

        void setDoffAutoOffTimer(int autoOffTimerMinutes);

        void setAndGetDoffAutoOffTimer(int autoOffTimerMinutes);

        @Deprecated
        void getLiveMetrics();

        Observable<HearingAssistancePackets.Directionality> getDirectionality();

        Observable<HearingAssistancePackets.Directionality> setDirectionality(final HearingAssistancePackets.Directionality value);

        Observable<HearingAssistancePackets.BoostEqSetting> getBoostEq();

        Observable<HearingAssistancePackets.BoostEqSetting> setBoostEq(final HearingAssistancePackets.BoostEqSetting value);

        Observable<HearingAssistancePackets.ChannelMapping> getLimits();

        Observable<HearingAssistancePackets.BandOffsetSetting> getLoudnessAndTone();

        Observable<HearingAssistancePackets.BandOffsetSetting> setLoudnessAndTone(HearingAssistancePackets.BandOffsetSetting value, boolean global);

        Observable<HearingAssistancePackets.LoudnessMappingSetting> getLROffset();

        Observable<HearingAssistancePackets.LoudnessMappingSetting> setLROffset(HearingAssistancePackets.LoudnessMappingSetting value, boolean local);

        Observable<HearingAssistancePackets.MutingSetting> getMuting();

        Observable<HearingAssistancePackets.MutingSetting> setMuting(HearingAssistancePackets.MutingSetting value);

        Observable<Boolean> getGlobalMuteState();

        Observable<Boolean> setGlobalMute(boolean mute);

        void resetHearingAssistance();

        Observable<HearingAssistancePackets.AlgorithmControlPayload> getAlgorithmControl();

        Observable<HearingAssistancePackets.AlgorithmControlPayload> setAlgorithmControl(boolean local, HearingAssistancePackets.AlgorithmControlPayload payload);

        Observable<Integer> getBatteryLife();

        Observable<String> getHearingAssistanceFunctionVersion();
    }

    /**
     * Filled lazily by get and replaceable through setDefault; every caller of get shares it.
     */
    private static BmapManager instance;

    /**
     * Replaces the global instance.
     *
     * @param fake the instance to be used.
     */
    synchronized void setDefault(BmapManager fake) {
        // Later calls to get return fake. Device managers constructed earlier keep the instance
        // they captured.
        instance = fake;
    }

    /**
     * @return The global instance of a manager or a default implementation if none provided.
     */
    public synchronized static BmapManager get() {
        // Creates the default bus-backed implementation on first use. Because the method is
        // synchronized, concurrent first calls build only one.
        if (instance == null) {
            instance = new BmapManager.Default();
        }
        return instance;
    }

    /**
     * Call this method to start the manager.
     * Must subsequently call stop for this to clean up properly.
     */
    public abstract void start(Context context);

    /**
     * Call this method to free up the resources used by manager when it's no longer needed.
     */
    public abstract void stop();

    /**
     * Call this method to request a background scan for devices.
     */
    public abstract void startScanning();

    /**
     * Call this method to request a scan, with auto-scanning enabled or not.
     */
    public abstract void setScanEnabled(boolean state);

    /**
     * Call to select the given scanned device.
     */
    public abstract void requestDeviceSelection(ScannedDevice mac);

    /**
     * Call to request the initial state.
     */
    public abstract void requestInitialState();

    /**
     * Note: Events are cached for replay until reset() is called.
     */
    public abstract void reset();

    /**
     * Acquire an Observable for the specified type, starting with the cached events of that type.
     *
     * @param typeClass The desired type.
     * @param <T>       The desired type
     * @return observable with the desired type
     */
    public abstract <T> Observable<T> observeType(final Class<? extends T> typeClass);

    /**
     * Helper function for {@link #observeType(Class)} that allows a transform to be specified along
     * with a subscriber.
     *
     * @param typeClass    The desired type.
     * @param mod          The extra conversion to perform to the stream
     * @param subscriber   The action to be performed when an event arrives.
     * @param errorHandler The action to be performed when an error arrives.
     * @param <T>          The desired type
     */
    public abstract <T> void subscribeToTypeWithError(final Class<? extends T> typeClass, Observable.Transformer<T, T> mod, final Action1<T> subscriber, final Action1<Throwable> errorHandler);

    /**
     * Helper function for {@link #observeType(Class)} that allows a transform to be specified along
     * with a subscriber.
     *
     * @param typeClass  The desired type.
     * @param mod        The extra conversion to perform to the stream
     * @param subscriber The action to be performed when an event arrives.
     * @param <T>        The desired type
     */
    public abstract <T> void subscribeToType(final Class<? extends T> typeClass, Observable.Transformer<T, T> mod, final Action1<T> subscriber);

    public abstract void postToSubscribers(Object event);

    /**
     * Package-private; the device manager's subscriber uses it to cache and forward sticky events.
     */
    abstract void postEvent(Object object);

    /**
     * @return the event bus used by the manager.
     */
    abstract EventBus getEventBus();

    public abstract String getLocalMacAddress();

    public abstract void setLocalMacAddress(String localMacAddress);

    /**
     * Default implementation backed by the event bus.
     */
    static class Default extends BmapManager {
        private final EventBus eventBus;
        final private Scheduler scheduler;
        /**
         * Posted to the bus by stop as a final scan state, before the subscribers are removed.
         */
        private final ScanResultEvent stateEventHandler = new ScanResultEvent();
        /**
         * One reused request object per scan mode. setScanEnabled picks autoScanRequest or
         * normalScanRequest, and startScanning picks backgroundScanRequest.
         */
        private final ScanFlags normalScanRequest = new ScanFlags();
        private final ScanFlags autoScanRequest = new ScanFlags(true);
        private final ScanFlags backgroundScanRequest = new ScanFlags(false, false);
        /**
         * The same object is posted by every requestInitialState call.
         */
        private ScanIdleEvent syncRequest = new ScanIdleEvent();
        /**
         * Rebuilt lazily after stop sets it to null. It is volatile for the double-checked
         * creation in getEventStream.
         */
        private volatile Observable<? super Object> eventStream;
        /**
         * Emitter of the single upstream subscription. It is null before the first observer
         * subscribes, after the last one unsubscribes, and after stop; postToSubscribers drops
         * events while it is null.
         */
        private volatile Emitter<? super Object> eventSubscriber;
        private final EventBusSubscriptions eventBusSubscriptions = new EventBusSubscriptions();
        /**
         * Latest event per class, keyed by System.identityHashCode of the class, so a new event of
         * a class overwrites the previous one. It is written by bus handlers and read by
         * observeType callers, which may run on different threads.
         */
        private final Map<Integer, Object> cachedEvents = new ConcurrentHashMap<>();
        /**
         * Counts start calls not yet matched by stop. Only the transitions from 0 to 1 and from 1
         * to 0 do any work.
         */
        private final AtomicInteger startCount = new AtomicInteger(0);
        private final AtomicInteger subscriptionCount = new AtomicInteger(0);
        private Context appContext;
        /**
         * Scan request held while Bluetooth is unavailable. Only the latest is kept, and it is
         * cleared by dispatchScanRequest, by a connected event and by stop.
         */
        ScanFlags pendingScanRequest;
        /**
         * Replaced by registerSubscriptions when it is not registered, and set to null by stop.
         */
        private FirmwareSubscriptions firmwareSubscriptions;

        /**
         * Initialize the manager with the given bus and scheduler.
         *
         * @param bus   The bus to be used
         * @param sched The scheduler the event stream is observed on
         */
        Default(final EventBus bus, Scheduler sched) {
            eventBus = bus;
            scheduler = sched;
        }

        /**
         * Initialize the manager with the normal Bus.
         */
        Default() {
            // Uses the library's normal bus and delivers stream items on the Android main thread.
            this(BusManager.getInstance().getNormalBus(), AndroidSchedulers.mainThread());
        }

        @Override
        EventBus getEventBus() {
            return eventBus;
        }

        @Override
        public void start(Context context) {
            // The application context is stored on every call, including those that return early.
            // The local MAC address helpers read it.
            appContext = context.getApplicationContext();
            // Nested starts only raise the counter. For example, start, start, stop leaves the
            // count at 1 with the subscribers still registered.
            if (startCount.incrementAndGet() != 1) {
                return;
            }
            registerSubscriptions();
            startBluetoothService(context);
        }

        private void registerSubscriptions() {
            // The firmware subscriber is replaced only when the current one is not registered, so
            // a live one keeps its address and last state.
            if (!eventBus.isRegistered(firmwareSubscriptions)) {
                // A fresh instance per start, made before a sticky connected event can reach
                // onConnectedEvent; its constructor evicts any cached FirmwareTransferState from an
                // earlier session.
                firmwareSubscriptions = new FirmwareSubscriptions();
            }
            if (!eventBus.isRegistered(eventBusSubscriptions)) {
                // Creates the stream before the bus can deliver sticky events to
                // eventBusSubscriptions. The emitter is set only when an observer subscribes, so
                // forwarded events before that are still lost; sticky events survive in the cache.
                getEventStream();
                eventBus.register(eventBusSubscriptions);
            }
            if (!eventBus.isRegistered(firmwareSubscriptions)) {
                // If a FirmwareUpdateStringEvent is sticky on the bus, its handler runs during
                // this call.
                eventBus.register(firmwareSubscriptions);
            }
        }

        /**
         * Lazy initialization of the shared event stream when first accessed.
         *
         * @return The shared event stream.
         */
        private Observable<? super Object> getEventStream() {
            // Double-checked locking: the volatile field is read without the lock and checked
            // again under it, so only one stream is built.
            if (eventStream == null) {
                synchronized (this) {
                    if (eventStream == null) {
                        // create stores the emitter of each upstream subscription. share keeps one
                        // upstream for all observers, so the emitter is set when the first
                        // observer subscribes and cleared by the inner doOnUnsubscribe when the
                        // last one leaves. Up to 1024 items are buffered for slow observers; on
                        // overflow the oldest is dropped and logged. Delivery then moves to the
                        // scheduler. The outer doOnSubscribe and doOnUnsubscribe sit after share,
                        // so they count each observer.
                        eventStream = Observable.create(subscriber -> eventSubscriber = (Emitter<? super Object>) subscriber, Emitter.BackpressureMode.NONE)
                                .doOnUnsubscribe(() -> eventSubscriber = null)
                                .onBackpressureBuffer(1024L, this::logDroppedEmission, BackpressureOverflow.ON_OVERFLOW_DROP_OLDEST)
                                .observeOn(scheduler)
                                .share()
                                .doOnSubscribe(this::onSubscriptionStarted)
                                .doOnUnsubscribe(this::onSubscriptionEnded);
                    }
                }
            }
            return eventStream;
        }

        private void onSubscriptionStarted() {
            Timber.d("Number of Bmap Subscriptions is %d", subscriptionCount.incrementAndGet());
        }

        private void onSubscriptionEnded() {
            Timber.d("Number of Bmap Subscriptions is %d", subscriptionCount.decrementAndGet());
        }

        /**
         * Start the Bluetooth Service.
         */
        void startBluetoothService(Context context) {
            Intent startServiceIntent = new Intent(context, BluetoothService.class);
            AppInfo appInfo = AppInfo.get();
            // AppInfo.get returning null sends index file configuration 0.
            startServiceIntent.putExtra("INDEX_FILE_CONFIGURATION_EXTRA", appInfo == null ? 0 : appInfo.getIndexFileConfig());
            // Only allow Stetson
            startServiceIntent.putExtra("ONLY_CONNECTION_ALLOWED_PRODUCT_IDS_EXTRA", EnumSet.of(BoseProductId.STETSON));
            startServiceIntent.putExtra("STOP_SELF_ON_APP_REMOVED_IDS_EXTRA", false);
            context.startService(startServiceIntent);
        }

        @Override
        public void stop() {
            // Decrements first. A result below zero means stop ran without a matching start, so it
            // throws. Any positive result means another start is still outstanding, so nothing is
            // torn down.
            int number = startCount.decrementAndGet();
            if (number < 0) {
                throw new IllegalStateException("Please call BmapManager#start before calling BmapManager#stop");
            } else if (number != 0) {
                return;
            }
            pendingScanRequest = null;
            // Posted while eventBusSubscriptions is still registered.
            eventBus.post(stateEventHandler);
            // Unregister Subscriptions
            eventBus.unregister(eventBusSubscriptions);

            eventBus.unregister(firmwareSubscriptions);
            firmwareSubscriptions = null;
            // Complete the event stream
            if (eventSubscriber != null) {
                // Completing the emitter ends every observer's subscription. Clearing this
                // reference and the stream makes the next start and observeType build a new
                // stream.
                eventSubscriber.onCompleted();
                eventSubscriber = null;
            }
            this.eventStream = null;
            // Cached replays do not survive a full stop.
            cachedEvents.clear();
        }

        @Override
        public void setScanEnabled(boolean state) {
            requestScan(state ? autoScanRequest : normalScanRequest);
        }

        @Override
        public void startScanning() {
            requestScan(backgroundScanRequest);
        }

        private void requestScan(ScanFlags request) {
            // With no adapter, or with Bluetooth off, the request is parked instead of posted. A
            // later request overwrites an earlier parked one.
            if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                pendingScanRequest = request;
                return;
            }
            dispatchScanRequest(request);
        }

        void dispatchScanRequest(ScanFlags request) {
            pendingScanRequest = null;
            // Posted sticky, so a subscriber that registers afterwards still receives the latest
            // scan request.
            eventBus.postSticky(request);
        }

        @Override
        public void requestDeviceSelection(ScannedDevice device) {
            ConnectedBoseDevice connectedDevice = BmapConnection.getActiveConnectedDevice();
            // When the selected device's formatted MAC equals the active device's, a connected
            // event for it is posted again instead of a new connection being requested.
            if (connectedDevice != null && connectedDevice.getFormattedMacAddress().equals(device.getFormattedMacAddress())) {
                eventBus.post(new BoseDeviceConnectedEvent(connectedDevice));
            } else {
                eventBus.post(new ManualConnectEvent(device));
            }
        }

        @Override
        public void requestInitialState() {
            eventBus.post(syncRequest);
        }

        @Override
        public String getLocalMacAddress() {
            return ConnectionUtils.getLocalMacAddress(appContext);
        }

        @Override
        public void setLocalMacAddress(String localMacAddress) {
            ConnectionUtils.setLocalMacAddress(appContext, localMacAddress);
        }

        @Override
        public <T> Observable<T> observeType(final Class<? extends T> typeClass) {
            // The cached events are gathered when observeType is called, not when the result is
            // subscribed, so events cached in between are missing from the replay, though they can
            // still arrive live. The filter needs the exact class, so subclasses of typeClass are
            // excluded. Each item passed on evicts the cache entry for its class, so observers
            // created afterwards do not get it replayed.
            return getEventStream()
                    .startWith(getCachedEventsOfType(typeClass))
                    .filter(o -> typeClass.equals(o.getClass()))
                    .map(o -> this.consumeEvent((T) o));
        }

        @Override
        public <T> void subscribeToType(Class<? extends T> typeClass, Observable.Transformer<T, T> mod, Action1<T> subscriber) {
            // The subscription is not returned, so it lasts until the stream completes in stop.
            // mod is applied after the type filter and cache eviction.
            observeType(typeClass)
                    .compose(mod)
                    .subscribe(subscriber::call);
        }

        @Override
        public <T> void subscribeToTypeWithError(Class<? extends T> typeClass, Observable.Transformer<T, T> mod, Action1<T> subscriber, Action1<Throwable> errorHandler) {
            // Same chain as subscribeToType, but errors go to errorHandler.
            observeType(typeClass)
                    .compose(mod)
                    .subscribe(subscriber::call, errorHandler);
        }

        private void logDroppedEmission() {
            String msg = "Event Emission Dropped";
            // Called by the backpressure buffer for each dropped item. When isCharging reports
            // true, the log carries a stack trace from a new exception.
            boolean isBeingDebugged = ConnectionChecker.isCharging();
            if (isBeingDebugged) {
                Timber.d(new RuntimeException(""), msg);
            } else {
                Timber.d(msg);
            }
        }

        @Override
        public void postToSubscribers(Object event) {
            // Without an emitter (no observer yet, all observers gone, or after stop) the event is
            // lost; it is not cached.
            if (eventSubscriber != null) {
                eventSubscriber.onNext(event);
            }
        }

        @Override
        void postEvent(Object object) {
            // Removes this event from the bus's sticky store so that registering again does not
            // deliver it twice; the cache below takes over replay.
            eventBus.removeStickyEvent(object);
            // Cache the latest event of each type
            cachedEvents.put(System.identityHashCode(object.getClass()), object);
            postToSubscribers(object);
        }

        @Override
        public void reset() {
            // Clear Cached Events upon Reset
            if (cachedEvents != null && cachedEvents.size() > 0) {
                cachedEvents.clear();
            }
            // Also drops sticky events held by the bus, including posted scan requests, so
            // subscribers registered later start without them.
            eventBus.removeAllStickyEvents();
        }

        private Observable<? super Object> getCachedEventsOfType(Class<?>... types) {
            // Copies the values first so the loop works on a snapshot while handlers may be
            // writing the map. Null or empty types selects every cached event; otherwise only
            // exact class matches are kept, and an instance of a subclass is skipped.
            List<Object> objects = new ArrayList<>(cachedEvents.values());
            List<Object> relevantTypes = new ArrayList<>();
            for (Object helper : objects) {
                if (types == null || types.length == 0 || matchesAnyType(types, helper)) {
                    relevantTypes.add(helper);
                }
            }
            return Observable.from(relevantTypes);
        }


        /**
         * Removes the cached event of the item's type, unless the item is a {@link ManagerMarker}.
         *
         * @param item An object that needs to be consumed
         * @param <T>  The type of the object
         * @return the item
         */
        private <T> T consumeEvent(final T item) {
            if (item instanceof ManagerMarker) {
                return item; // is not consumed.
            }
            evictCachedType(item.getClass());
            return item;
        }

        private <T> void evictCachedType(Class<T> typeClass) {
            // The size check skips the lookup when the cache is empty. Removal uses the class's
            // identity hash, the same key postEvent uses.
            if (cachedEvents.size() > 0) {
                final int key = System.identityHashCode(typeClass);
                cachedEvents.remove(key);
            }
        }

        private static boolean matchesAnyType(Class<?>[] types, Object object) {
            if (types == null || types.length == 0) {
                return false;
            }
            final Class<?> objClass = object.getClass();
            for (Class<?> type : types) {
                if (objClass.equals(type)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Turns firmware bus events into FirmwareTransferState items, suppresses repeats, and ties
         * the cached state to one device address.
         */
        public class FirmwareSubscriptions {
            /**
             * Formatted MAC of the device the current firmware state belongs to; null after
             * clearFirmwareState.
             */
            private String firmwareAddress;
            private FirmwareTransferState lastFirmwareState;

            FirmwareSubscriptions() {
                evictCachedType(FirmwareTransferState.class);
            }

            void setFirmwareAddress(String firmwareAddress) {
                // Only a change of address resets state. A connected event for the same device
                // keeps lastFirmwareState and the cached entry, while a different device clears
                // both. The argument must be non-null, since equals is called on it.
                if (!firmwareAddress.equals(this.firmwareAddress)) {
                    this.firmwareAddress = firmwareAddress;
                    this.lastFirmwareState = null;
                    // Clear any stored Firmware State
                    evictCachedType(FirmwareTransferState.class);
                }
            }

            void clearFirmwareState() {
                lastFirmwareState = null;
                firmwareAddress = null;
                evictCachedType(FirmwareTransferState.class);
            }

            @Keep
            @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
            public void onFirmwareUpdateReadyEvent(final FirmwareUpdateStringEvent event) {
                // Pairs the event's message with a FirmwareTransferUpdateEvent built from fixed
                // constants. The handler is registered sticky, so a pending message is delivered
                // as soon as this object registers.
                FirmwareTransferState state = new FirmwareTransferState(
                        new FirmwareTransferUpdateEvent(-1, -1, 0L, 0),
                        event.message);
                publishFirmwareState(state);
            }

            @Keep
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onFirmwareDownloadEvent(FirmwareDownloadUpdateEvent event) {
                publishFirmwareState(new FirmwareTransferState(event));
            }

            @Keep
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onFirmwareTransferUpdate(FirmwareTransferUpdateEvent event) {
                // Progress updates carry an empty message.
                FirmwareTransferState state = new FirmwareTransferState(event, "");
                publishFirmwareState(state);
            }

            @Keep
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onFirmwareUpToDateEvent(final FirmwareTransferEmptyEvent event) {
                publishFirmwareState(new FirmwareTransferState(true));
            }

            @Keep
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onFirmwareUpdateBusyEvent(final FirmwareTransferSignalEvent busy) {
                publishFirmwareState(new FirmwareTransferState(false));
            }

            private void publishFirmwareState(FirmwareTransferState state) {
                // A state equivalent to the previous one by isEquivalentTo is dropped, so
                // observers see only changes. The first state after a reset always passes and is
                // cached through postEvent for later observers.
                if (lastFirmwareState == null || !lastFirmwareState.isEquivalentTo(state)) {
                    lastFirmwareState = state;
                    postEvent(lastFirmwareState);
                }
            }
        }

        public class EventBusSubscriptions {
            @Keep
            @Subscribe(threadMode = ThreadMode.BACKGROUND)
            public final void onScannedBoseDeviceFoundEvent(OnScannedBoseDeviceFoundEvent event) {
                postToSubscribers(event);
            }

            @Keep
            @Subscribe
            public final void onBluetoothDisabledEvent(ScanStartedEvent event) {
                postToSubscribers(event);
            }

            @Keep
            @Subscribe
            public final void onBluetoothEnabledEvent(ScanStoppedEvent event) {
                // A parked scan request is sent when a ScanStoppedEvent arrives, before the event
                // itself is forwarded.
                if (pendingScanRequest != null) {
                    dispatchScanRequest(pendingScanRequest);
                }
                postToSubscribers(event);
            }

            @Keep
            @Subscribe(sticky = true)
            public final void onConnectedEvent(BoseDeviceConnectedEvent event) {
                // A connection supersedes any parked scan request. The handler is registered
                // sticky, so it runs inside registerSubscriptions for a connection made before
                // start, which is why firmwareSubscriptions must exist first.
                pendingScanRequest = null;
                // Set the firmware Address
                firmwareSubscriptions.setFirmwareAddress(event.getConnectedBoseDevice().getFormattedMacAddress());
                // Setting the address first means firmware state from a different device is
                // cleared before observers learn of the connection.
                postEvent(event);
            }

            @Keep
            @Subscribe
            public final void onDisconnectedEvent(DisconnectedDeviceEvent event) {
                // Forwarded before the firmware state is cleared.
                postToSubscribers(event);
                // Clear the firmware State
                firmwareSubscriptions.clearFirmwareState();
            }

            @Keep
            @Subscribe
            public final void onPairingComplete(RequestPairingModeCompleteEvent event) {
                postToSubscribers(event);
            }

            @Keep
            @Subscribe(sticky = true)
            public final void onConnectionTimeout(ConnectionTimeoutEvent event) {
                // Like the other sticky handlers here, this uses postEvent, so the latest event of
                // this class is replayed to later observers.
                postEvent(event);
            }

            @Keep
            @Subscribe(sticky = true)
            public final void onRequestPairingMode(RequestPairingModeEvent event) {
                postEvent(event);
            }

            @Keep
            @Subscribe(sticky = true)
            public final void onDeviceSleepingEvent(DeviceSleepingEvent event) {
                postEvent(event);
            }

            @Keep
            @Subscribe(sticky = true)
            public final void onPairingModeEvent(PairingModeEvent event) {
                postEvent(event);
            }

            @Keep
            @Subscribe
            public final void onLiveMetricsEvent(HearingAssistanceDataEvent event) {
                // Hearing-assistance results handled here are forwarded only, never cached.
                postToSubscribers(event);
            }

            @Keep
            @Subscribe
            public final void onAlgorithmControlEvent(HearingAssistancePayloadEvent event) {
                postToSubscribers(event);
            }

            @Keep
            @Subscribe
            public final void onHearingAssistanceVersionEvent(VersionEvent event) {
                postToSubscribers(event);
            }

            @Keep
            @Subscribe
            public final void onFirmwareValidateErrorEvent(final FirmwareUpdateErrorVersionEvent event) {
                // Firmware error events bypass FirmwareSubscriptions, so they neither change
                // lastFirmwareState nor enter the cache.
                postToSubscribers(event);
            }

            @Keep
            @Subscribe
            public final void onFirmwareUserRecoverableErrorEvent(final FirmwareUpdateUserRecoverableErrorEvent event) {
                postToSubscribers(event);
            }
        }
    }
}
