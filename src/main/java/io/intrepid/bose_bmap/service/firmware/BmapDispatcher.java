/*
 * Connects an app-facing device API to the BMAP packet link. Each request method builds a packet
 * with a static factory and passes it to sendPacket, which posts it through one shared BusManager
 * listener. Packets received as EventBus events are filtered by operator, function block and port
 * in dispatchPacket, then handed to the PacketHandler registered for their block in a static map
 * that every instance shares. Connect, disconnect and routing events drive a version-request
 * timer, reset or restart handlers, and tear down the active connection. Handlers must be
 * registered through registerHandler before packets for their block arrive.
 */
package io.intrepid.bose_bmap.service.firmware;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import io.intrepid.bose_bmap.EventBusConfig;
import io.intrepid.bose_bmap.Log;
import io.intrepid.bose_bmap.commands.DeviceApi;
import io.intrepid.bose_bmap.commands.PacketHandler;
import io.intrepid.bose_bmap.commands.callbacks.PairConsumer;
import io.intrepid.bose_bmap.commands.callbacks.ValueTransformer;
import io.intrepid.bose_bmap.event.BusManager;
import io.intrepid.bose_bmap.event.external.disconnect.DisconnectedDeviceEvent;
import io.intrepid.bose_bmap.event.external.device.RoutingMacAddressEvent;
import io.intrepid.bose_bmap.event.external.device.UnspecifiedDeviceEvent;
import io.intrepid.bose_bmap.event.external.device3.ProductInfoEvent;
import io.intrepid.bose_bmap.event.external.firmware.AllowFirmwareNotificationEvent;
import io.intrepid.bose_bmap.event.external.scan.ConnectionTimeoutEvent;
import io.intrepid.bose_bmap.event.internal.BmapPacketEvent;
import io.intrepid.bose_bmap.event.internal.DeviceDisconnectedEvent;
import io.intrepid.bose_bmap.event.internal.PacketEvent;
import io.intrepid.bose_bmap.event.internal.SettingsEvent;
import io.intrepid.bose_bmap.event.internal.StatusEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapPacket.FUNCTION_BLOCK;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.PacketLog;
import io.intrepid.bose_bmap.model.ScannedDevice;
import io.intrepid.bose_bmap.model.UnsupportedBmapPacket;
import io.intrepid.bose_bmap.model.enums.IndexFileConfiguration;
import io.intrepid.bose_bmap.model.enums.NotificationBitmask;
import io.intrepid.bose_bmap.model.enums.P2PMode;
import io.intrepid.bose_bmap.model.enums.VoicePersonalAssistant;
import io.intrepid.bose_bmap.model.enums.VoicePromptLanguage;
import io.intrepid.bose_bmap.model.factories.AudioManagementPackets;
import io.intrepid.bose_bmap.model.factories.ControlPackets;
import io.intrepid.bose_bmap.model.factories.DataCollectionPackets;
import io.intrepid.bose_bmap.model.factories.DeviceManagementPackets;
import io.intrepid.bose_bmap.model.factories.FirmwareUpdatePackets;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;
import io.intrepid.bose_bmap.model.factories.HeartRatePackets;
import io.intrepid.bose_bmap.model.factories.NotificationPackets;
import io.intrepid.bose_bmap.model.factories.ProductInfoPackets;
import io.intrepid.bose_bmap.model.factories.SettingsPackets;
import io.intrepid.bose_bmap.model.factories.StatusPackets;
import io.intrepid.bose_bmap.model.factories.VoicePersonalAssistantPackets;
import io.intrepid.bose_bmap.model.handlers.FirmwareUpdateManager;
import io.intrepid.bose_bmap.model.handlers.ParserLoader;
import io.intrepid.bose_bmap.model.base.BmapEventListener;
import io.intrepid.bose_bmap.model.base.InterimBmapAware;
import io.intrepid.bose_bmap.model.base.InterimBmapModel;
import io.intrepid.bose_bmap.utils.ThrottledSubject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;

public abstract class BmapDispatcher implements DeviceApi, PacketLog.EnumResolver {

    /**
     * Static, so every dispatcher instance sends packets to the same handlers. registerHandler
     * never replaces an entry, so each function block has at most one handler; 19 is only the
     * initial capacity.
     */
    private static final Map<BmapPacket.FUNCTION_BLOCK, PacketHandler> handlersByBlock = new HashMap<>(19);
    /**
     * Only read in dispatchPacket when an address is given. Packets arriving through
     * onBmapPacketReceivedEvent pass a null address and use handlersByBlock instead.
     */
    private static final Map<String, Map<BmapPacket.FUNCTION_BLOCK, PacketHandler>> handlersByDevice = new HashMap<>(19);
    /**
     * Set by the first registerHandler call and never reset, not even by clearHandlers. The
     * accepted package therefore stays fixed for the life of the process.
     */
    private static Class<? extends PacketHandler> handlerClass = null;
    private static final Class<?> productInfoPacketsClass;
    static {
        // The product info parser is loaded once when the class loads; clearHandlers and
        // dispatchPacket later reload it through ParserLoader using this stored class.
        productInfoPacketsClass = ProductInfoPackets.class;
        ProductInfoPackets.loadParser();
    }

    /**
     * Each of these three subjects takes values from one setter (setCnc, setAudioVolume,
     * setBassControl) and is subscribed in the constructor to send the matching set packet. The
     * number is the argument each ThrottledSubject is built with.
     */
    private final ThrottledSubject<Integer> cncThrottle = new ThrottledSubject<>(500);
    private final ThrottledSubject<Integer> volumeThrottle = new ThrottledSubject<>(200);
    private final ThrottledSubject<Integer> bassThrottle = new ThrottledSubject<>(500);
    private static final BusManager.Listener eventPoster;

    static {
        // Fetched once for the class with a fixed key string. Every outgoing packet, connection
        // timeout and disconnect event is posted through this listener.
        eventPoster = BusManager.getInstance().getCommunicationListener("72D73C65-F408-4F50-B59B-E69324055335:E5B2F8AA-9489-4C8D-B673-9D9DB4964C29:222ABA0B-BA96-46B0-8626-46200DC60514");
    }

    private final EventBus eventBus;
    /**
     * Null until setDevice is called. The connection timeout event carries whatever this holds
     * when the timer fires.
     */
    protected ScannedDevice device;
    private Context context;
    /**
     * Filled lazily by getFirmwareParser the first time a FIRMWARE_UPDATE handler is found, then
     * reused even if the handler map is cleared.
     */
    private FirmwareUpdateManager firmwareParser;
    private IndexFileConfiguration indexFileConfiguration;

    /**
     * Filled by initSupportedFunctions. isSuppressedProductInfo uses it to let these product info
     * functions through the port filter from any port.
     */
    private ArrayList<ProductInfoPackets.FUNCTIONS> supportedFunctions;

    /**
     * Holds the timer started in onSppConnectedEvent. It is cancelled by getAllFunctionBlocks, by
     * release, or by the next connect event before a new timer starts.
     */
    private Subscription timerSubscription;

    /**
     * Handed to each handler through interimBmapHelper just before it parses a packet, and to the
     * firmware handler when it is first cached. It gives handlers this dispatcher as a DeviceApi,
     * plus the shared poster, context and index configuration.
     */
    final InterimBmapAware.InterimBmapProvider interimInterface = new InterimBmapAware.InterimBmapProvider() {
        @Override
        public DeviceApi getBmapInterface() {
            return BmapDispatcher.this;
        }

        @Override
        public BusManager.Listener getEventPoster() {
            return eventPoster;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public IndexFileConfiguration getIndexFileConfiguration() {
            return indexFileConfiguration;
        }
    };

    // Hands the interim interface to models that accept one
    final PairConsumer<InterimBmapModel, InterimBmapAware.InterimBmapProvider> interimBmapHelper = (model, provider) -> {
        // A model that does not implement InterimBmapAware is left untouched, and a null model
        // fails instanceof and is skipped the same way.
        if (model instanceof InterimBmapAware) {
            ((InterimBmapAware) model).setInterimBmapInterface(provider);
        }
    };

    BmapDispatcher(Context context, IndexFileConfiguration indexFileConfiguration, EventBus eventBus) {
        this.context = context;
        this.indexFileConfiguration = indexFileConfiguration;

        this.eventBus = eventBus;
        // Registration comes before initSupportedFunctions and the throttle subscriptions. A
        // sticky event that EventBus delivers during register, such as
        // AllowFirmwareNotificationEvent, therefore runs before those are set up.
        this.eventBus.register(this);

        initSupportedFunctions();

        // These subscriptions are not kept, so they last as long as the subjects themselves. A
        // pushed value becomes a packet only through them.
        cncThrottle.subscribe(value -> sendPacket(new BmapPacketEvent(SettingsPackets.setCncPacket(value))));
        volumeThrottle.subscribe(value -> sendPacket(new BmapPacketEvent(AudioManagementPackets.setVolumePacket(value))));
        bassThrottle.subscribe(value -> sendPacket(new BmapPacketEvent(SettingsPackets.setBassControlPacket(value))));
    }

    private void initSupportedFunctions() {
        // Only serial number and firmware version are listed. Only those two product info
        // functions pass dispatchPacket's filter when they come from a non-zero port.
        supportedFunctions = new ArrayList<>();
        supportedFunctions.add(ProductInfoPackets.FUNCTIONS.SERIAL_NUMBER);
        supportedFunctions.add(ProductInfoPackets.FUNCTIONS.FIRMWARE_VERSION);
    }

    /**
     * Registers a packet handler for its function block. Only handlers from the package of the
     * first registered handler are kept, and an existing registration is never replaced.
     */
    public static void registerHandler(final PacketHandler bmapHandler) {
        // Record the first class registered
        if (null == handlerClass) {
            // The package is compared by exact name. For example, if the first handler comes from
            // package a.b, a later handler from a.b.c has a different name and is dropped.
            handlerClass = bmapHandler.getClass();
        }

        // This is checked alongside the package test, so a second handler for a block that is
        // already registered is ignored even when it comes from the right package. clearHandlers
        // must run first to replace one.
        boolean preventOverride = handlersByBlock.containsKey(bmapHandler.getFunctionBlock());

        // Only load the handlers from the same package
        if(bmapHandler.getClass().getPackage().getName().equals(handlerClass.getPackage().getName())
                && !preventOverride) {
            handlersByBlock.put(bmapHandler.getFunctionBlock(), bmapHandler);
        }
    }

    /**
     * Empties the handler map but keeps handlerClass, then reloads the product info parser by
     * reflection; the reflective exceptions are passed to the caller. A firmwareParser already
     * cached by an instance is not dropped.
     */
    public static void clearHandlers() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        handlersByBlock.clear();
        ParserLoader.loadParser(productInfoPacketsClass);
    }

    public void release() {
        // Unregistering first stops further packet and lifecycle events from reaching this
        // instance while it is torn down.
        if (eventBus.isRegistered(this))
            eventBus.unregister(this);

        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }

        // The handler map is static, so this resets the listeners used by every dispatcher, not
        // only this one.
        for (Map.Entry<BmapPacket.FUNCTION_BLOCK, PacketHandler> entry : handlersByBlock.entrySet()) {
            if (entry.getValue() instanceof BmapEventListener) {
                BmapEventListener listener = (BmapEventListener) entry.getValue();
                listener.reset();
            }
        }

        // The active connection is ended and the shared interface cleared only after the handlers
        // have been reset.
        BmapConnection.disconnectActiveDevice();
        BmapConnection.clearBmapInterface();
    }

    public ScannedDevice getScannedBoseDevice()
    {
        // Returns whatever setDevice last stored, which may be null; the two branches differ only
        // in what they log.
        if(null != device) {
            Log.debug("TestDeviceInfo", "Getting BmapConnectionManager scanned device: " + device.toString());
        }
        else {
            Log.debug("TestDeviceInfo", "Attempting to get null device from BmapConnectionManager");
        }

        return device;
    }

    public void setDevice(ScannedDevice scannedDevice)
    {
        this.device = scannedDevice;
        if(null != scannedDevice) {
            Log.debug("TestDeviceInfo", "Set BmapConnectionManager scanned device" + scannedDevice.toString());
        }
        else {
            Log.debug("TestDeviceInfo", "Set BmapConnectionManager device to null");
        }
    }

    // region DeviceApi

    @Override
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public void getAllFunctionBlocks() {
        // Cancelling here stops both the pending second version request and the connection timeout
        // started by onSppConnectedEvent. The ConnectionTimeoutEvent is not posted once this has
        // run.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }

        sendPacket(new BmapPacketEvent(ProductInfoPackets.getAllFunctionBlocksGetPacket()));
    }

    @Override
    public void getProductIdAndVariant() {
        sendPacket(new BmapPacketEvent(ProductInfoPackets.getProductIdVariantPacket()));
    }

    @Override
    public void getSerialNumber() {
        sendPacket(new BmapPacketEvent(ProductInfoPackets.getSerialNumberPacket()));
    }

    @Override
    public void getHardwareRevision() {
        sendPacket(new BmapPacketEvent(ProductInfoPackets.getHardwareRevPacket()));
    }

    @Override
    public void getComponentDevices() {
        sendPacket(new BmapPacketEvent(ProductInfoPackets.getComponentDevicesPacket()));
    }

    @Override
    public void getAllSettings() {
        sendPacket(new BmapPacketEvent(SettingsPackets.getGetAllPacket()));
    }

    @Override
    public void getVoicePromptsInfo() {
        sendPacket(new BmapPacketEvent(SettingsPackets.getVoicePromptsGetPacket()));
    }

    @Override
    public void setVoicePrompts(boolean enabled, VoicePromptLanguage language) {
        sendPacket(new BmapPacketEvent(SettingsPackets.setVoicePromptsPacket(enabled, language)));
    }

    @Override
    public void getStandbyTimer() {
        sendPacket(new BmapPacketEvent(SettingsPackets.getStandbyTimerGetPacket()));
    }

    @Override
    public void setStandbyTimer(int standbyTimerMinutes) {
        sendPacket(new BmapPacketEvent(SettingsPackets.setStandbyTimerPacket(standbyTimerMinutes)));
    }

    @Override
    public void getDeviceName() {
        sendPacket(new BmapPacketEvent(SettingsPackets.getProductNameGetPacket()));
    }

    @Override
    public void setDeviceName(String name) {
        sendPacket(new BmapPacketEvent(SettingsPackets.setProductNamePacket(name)));
    }

    @Override
    public void getCnc() {
        sendPacket(new BmapPacketEvent(SettingsPackets.getCncPacket()));
    }

    @Override
    public void setCnc(int value) {
        // Not sent directly. The value goes to cncThrottle, whose subscription from the
        // constructor builds and sends the CNC packet.
        cncThrottle.push(value);
    }

    @Override
    public void getBassControl() {
        sendPacket(new BmapPacketEvent(SettingsPackets.getBassControlGetPacket()));
    }

    @Override
    public void setBassControl(int value) {
        // Like setCnc, the value reaches sendPacket only through bassThrottle's subscription.
        bassThrottle.push(value);
    }

    @Override
    public void getAnr() {
        sendPacket(new BmapPacketEvent(SettingsPackets.getAnrGetPacket()));
    }

    @Override
    public void getActionButton() {
        sendPacket(new BmapPacketEvent(SettingsPackets.getButtonGetPacket()));
    }

    @Override
    public void setAnr(int value) {
        sendPacket(new BmapPacketEvent(SettingsPackets.setAnrPacket(value)));
    }

    @Override
    public void getAlerts() {
        sendPacket(new BmapPacketEvent(SettingsPackets.getAlertsGetPacket()));
    }

    @Override
    public void getMultiPoint() {
        sendPacket(new BmapPacketEvent(SettingsPackets.getMultiPointGetPacket()));
    }

    @Override
    public void setMultiPoint(boolean enabled) {
        sendPacket(new BmapPacketEvent(SettingsPackets.setMultiPointPacket(enabled)));
    }

    @Override
    public void getBatteryLevel() {
        sendPacket(new BmapPacketEvent(StatusPackets.getBatteryLevelPacket()));
    }

    @Override
    public void disconnect() {
        // Ends the link as a lost one ends: the SPP manager closes the socket and the disconnect is posted.
        ConnectedBoseDevice active = BmapConnection.getActiveConnectedDevice();
        // With no active device nothing is posted. The event goes to this instance's EventBus, not
        // through eventPoster.
        if (active != null) {
            // getRemoteDevice throws IllegalArgumentException if the adapter rejects the formatted
            // MAC address as invalid.
            eventBus.post(new DeviceDisconnectedEvent(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(active.getFormattedMacAddress())));
        }
    }

    @Override
    public void getFirmwareVersion() {
        // Uses index 0; sendProductInfoRequest lets other callers choose the index.
        sendProductInfoRequest(0);
    }

    public void sendProductInfoRequest(int index) {
        sendPacket(new BmapPacketEvent(ProductInfoPackets.getFirmwareVersionPacket(index)));
    }

    @Override
    public void requestFirmwareUpdateState(int index) {
        sendPacket(new BmapPacketEvent(FirmwareUpdatePackets.getStatePacket(index)));
    }

    @Override
    public void initFirmwareUpdate(int index, boolean xmb, int protocol, int textId, String path) {
        sendPacket(new BmapPacketEvent(FirmwareUpdatePackets.initPacket(index, xmb, protocol, textId, path)));
    }

    @Override
    public void synchronizeFirmwareUpdate(int index) {
        sendPacket(new BmapPacketEvent(FirmwareUpdatePackets.synchronizePacket(index)));
    }

    @Override
    public void resetFirmwareUpdate(int index) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The reset packet is sent 3000 ms later, and the Handler is not kept, so the
        // send cannot be cancelled.
        new Handler().postDelayed(() -> sendPacket(new BmapPacketEvent(FirmwareUpdatePackets.resetPacket(index))), 3000);
    }

    @Override
    public void resetSettings() {
        getFirmwareParser().scheduleRetry();
    }

    @Override
    public void installFirmware() {
        getFirmwareParser().requestPause();
    }

    @Override
    public void sendRawPacket(byte[] data) {
        sendPacket(new BmapPacketEvent(DeviceManagementPackets.disconnectPacket(data)));
    }

    @Override
    public void sendRawRequest(byte[] data) {
        sendPacket(new BmapPacketEvent(DeviceManagementPackets.connectPacket(data)));
    }

    @Override
    public void sendRawCommand(byte[] data) {
        sendPacket(new BmapPacketEvent(DeviceManagementPackets.removeDevicePacket(data)));
    }

    @Override
    public void getPairedDeviceList() {
        sendPacket(new BmapPacketEvent(DeviceManagementPackets.getListDevicesPacket()));
    }

    @Override
    public void getPairingMode() {
        sendPacket(new BmapPacketEvent(DeviceManagementPackets.getPairingModeGetPacket()));
    }

    @Override
    public void setHearingAssistanceEnabled(boolean enable) {
        sendPacket(new BmapPacketEvent(DeviceManagementPackets.setPairingModePacket(enable)));
    }

    @Override
    public void getP2PMode() {
        sendPacket(new BmapPacketEvent(DeviceManagementPackets.getP2PModeGetPacket()));
    }

    @Override
    public void setGetP2PMode(P2PMode p2PMode) {
        sendPacket(new BmapPacketEvent(DeviceManagementPackets.setP2PModePacket(p2PMode)));
    }

    @Override
    public void getRouting() {
        sendPacket(new BmapPacketEvent(DeviceManagementPackets.getRoutingGetPacket()));
    }

    @Override
    public void getAudioSource() {
        sendPacket(new BmapPacketEvent(AudioManagementPackets.getSourcePacket()));
    }

    @Override
    public void getAudioControlInformation() {
        sendPacket(new BmapPacketEvent(AudioManagementPackets.getControlPacket()));
    }

    @Override
    public void getAudioStatus() {
        sendPacket(new BmapPacketEvent(AudioManagementPackets.getStatusPacket()));
    }

    @Override
    public void setAudioVolume(int volume) {
        // Volume changes go through volumeThrottle; its subscription from the constructor builds
        // the volume packet.
        volumeThrottle.push(volume);
    }

    @Override
    public void getAudioVolume() {
        sendPacket(new BmapPacketEvent(AudioManagementPackets.getVolumePacket()));
    }

    @Override
    public void getAudioMetadata() {
        sendPacket(new BmapPacketEvent(AudioManagementPackets.startNowPlayingPacket()));
    }

    @Override
    public void subscribeNotifications(NotificationBitmask notificationBitmask, FUNCTION_BLOCK... request) {
        sendPacket(new BmapPacketEvent(NotificationPackets.setByFunctionBlockPacket(0, notificationBitmask, request)));
    }

    @Override
    public void getNotificationByFunctionBlock() {
        sendPacket(new BmapPacketEvent(NotificationPackets.getByFunctionBlockPacket()));
    }

    @Override
    public void getHeartRate() {
        sendPacket(new BmapPacketEvent(HeartRatePackets.getHeartRatePacket()));
    }

    @Override
    public void getHeartRateFirmwareVersion() {
        sendPacket(new BmapPacketEvent(HeartRatePackets.getFirmwareVersionPacket()));
    }

    @Override
    public void getHeartRateHardwareInformation() {
        sendPacket(new BmapPacketEvent(HeartRatePackets.getHardwareInfoPacket()));
    }

    @Override
    public void getAllVoicePersonalAssistant() {
        sendPacket(new BmapPacketEvent(VoicePersonalAssistantPackets.getGetAllPacket()));
    }

    @Override
    public void getSupportedVoicePersonalAssistants() {
        sendPacket(new BmapPacketEvent(VoicePersonalAssistantPackets.getSupportedVoicePersonalAssistantsPacket()));
    }

    @Override
    public void setVoicePersonalAssistant(VoicePersonalAssistant voicePersonalAssistant) {
        sendPacket(new BmapPacketEvent(VoicePersonalAssistantPackets.getSetSupportedVpasPacket(voicePersonalAssistant)));
    }

    @Override
    public void getWakeUpWord() {
        sendPacket(new BmapPacketEvent(VoicePersonalAssistantPackets.getWakeUpWordPacket()));
    }

    @Override
    public void getHearingAssistanceFunctionBlockInfo() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.getFunctionBlockInfoPacket()));
    }

    @Override
    public void getHearingAssistanceAllDirectionalities() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.getAllDirectionalities()));
    }

    @Override
    public void setAndGetHearingAssistanceDirectionality(HearingAssistancePackets.Directionality directionality) {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.setAndGetDirectionality(directionality)));
    }

    @Override
    public void getHearingAssistanceDirectionality() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.getDirectionality()));
    }

    @Override
    public void getHearingAssistanceLimits() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.getLimits()));
    }

    @Override
    public void getHearingAssistanceOffsets() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.setAndGetLoudnessMapping(null)));
    }

    @Override
    public void setHearingAssistanceLevel(HearingAssistancePackets.LoudnessMappingSetting setting, boolean includeGet) {
        BmapPacket packet;
        // includeGet picks the set-and-get packet over the set-only packet; either way exactly one
        // packet is sent.
        if (includeGet) {
            packet = HearingAssistancePackets.setAndGetLoudnessMapping(setting);
        } else {
            packet = HearingAssistancePackets.setLoudnessMapping(setting);
        }
        sendPacket(new BmapPacketEvent(packet));
    }

    @Override
    public void getHearingAssistanceLoudness() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.setAndGetLoudness(null)));
    }

    @Override
    public void setHearingAssistanceFlag(HearingAssistancePackets.BandOffsetSetting setting, boolean includeGet) {
        BmapPacket packet;
        // Same choice as setHearingAssistanceLevel, but using the loudness factories.
        if (includeGet) {
            packet = HearingAssistancePackets.setAndGetLoudness(setting);
        } else {
            packet = HearingAssistancePackets.setLoudness(setting);
        }
        sendPacket(new BmapPacketEvent(packet));
    }

    @Override
    public void setAndGetMutedEarbuds(HearingAssistancePackets.MutingSetting setting) {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.setAndGetMutedEarbuds(setting)));
    }

    @Override
    public void getMutedEarbuds() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.getMutedEarbuds()));
    }

    @Override
    public void getHearingAssistanceGlobalMute() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.getGlobalMute()));
    }

    @Override
    public void setAndGetHearingAssistanceGlobalMute(boolean mute) {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.setAndGetGlobalMute(mute)));
    }

    @Override
    public void getHearingAssistanceBoost() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.getBoostEq()));
    }

    @Override
    public void setAndGetHearingAssistanceBoost(HearingAssistancePackets.BoostEqSetting setting) {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.setAndGetBoostEq(setting)));
    }

    @Override
    public void setDataCollectionPause(byte pause) {
        sendPacket(new BmapPacketEvent(DataCollectionPackets.setDataCollectionPause(pause)));
    }

    @Override
    public void setAndGetDataCollectionPause(byte pause) {
        sendPacket(new BmapPacketEvent(DataCollectionPackets.setAndGetDataCollectionPause(pause)));
    }

    @Override
    public void getDataCollectionPause() {
        sendPacket(new BmapPacketEvent(DataCollectionPackets.getDataCollectionPause()));
    }

    @Override
    public void getDataCollectionRecords() {
        sendPacket(new BmapPacketEvent(DataCollectionPackets.startAndGetDataCollectionRecords()));
    }

    @Override
    public void setAndGetAlgorithmControlEnabled(HearingAssistancePackets.AlgorithmControlPayload algorithmControlPayload) {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.setAndGetAlgorithmControlEnabled(algorithmControlPayload)));
    }

    @Override
    public void getAlgorithmControlEnabled() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.getAlgorithmControlEnabled()));
    }

    @Override
    public void getLiveMetrics() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.getLiveMetrics()));
    }

    @Override
    public void getControlFunctionBlockInfo() {
        sendPacket(new BmapPacketEvent(ControlPackets.getFunctionBlockInfoPacket()));
    }

    @Override
    public void setDoffAutoOffTime(int time) {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.setDoffAutoOffTime(time)));
    }

    @Override
    public void setAndGetDoffAutoOffTime(int time) {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.setAndGetDoffAutoOffTime(time)));
    }

    @Override
    public void getDoffAutoOffTime() {
        sendPacket(new BmapPacketEvent(HearingAssistancePackets.getDoffAutoOffTime()));
    }

    @Override
    public void getChirpInfo() {
        sendPacket(new BmapPacketEvent(ControlPackets.getChirpInfoPacket()));
    }

    // endregion

    @SuppressWarnings("ConstantConditions")
    private FirmwareUpdateManager getFirmwareParser() {
        // Returns null until a FIRMWARE_UPDATE handler is registered. The first time one is found
        // it is cast to FirmwareUpdateManager, given the interim interface, and cached for later
        // calls.
        if (null == firmwareParser && handlersByBlock.containsKey(FUNCTION_BLOCK.FIRMWARE_UPDATE)) {
            FirmwareUpdateManager handler = (FirmwareUpdateManager) handlersByBlock.get(FUNCTION_BLOCK.FIRMWARE_UPDATE);
            interimBmapHelper.accept(handler, interimInterface);
            firmwareParser = handler;
        }

        return firmwareParser;
    }

    private void sendPacket(BmapPacketEvent packetEvent) {
        // An UnsupportedBmapPacket is never posted to the listener; only serialize is called on
        // it. Every other packet goes out through eventPoster.
        if (packetEvent.getBmapPacket() instanceof UnsupportedBmapPacket) {
            ((UnsupportedBmapPacket) packetEvent.getBmapPacket()).serialize();
        } else {
            eventPoster.onPacket(packetEvent);
        }
    }

    /**
     * Passes a received packet on to the handler registered for its function block.
     */
    @SuppressWarnings({"unused", "unchecked"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBmapPacketReceivedEvent(final PacketEvent event) {
        // The address is null, so dispatchPacket logs the packet as BT transport and looks
        // handlers up in the static handlersByBlock map.
        dispatchPacket(null, event.getBmapPacket());
    }

    @SuppressWarnings("unchecked")
    private void dispatchPacket(String address, BmapPacket bmapPacket) {
        // A non-null address is logged as BLE, a null one as BT. The packet is logged before any
        // check, so dropped packets appear in the log too.
        bmapPacket.logIncoming(null != address ? PacketLog.Transport.BLE : PacketLog.Transport.BT);

        // Resolve operator
        final BmapPacket.OPERATOR operator = BmapPacket.OPERATOR.getOperatorByValue(bmapPacket.getOperator());
        // A packet with an unknown operator is dropped here, before its function block is even
        // looked at.
        if (null == operator) {
            Log.debug("Bmap error", "Unknown Operation code: " + bmapPacket.getOperator());

            return;
        }

        // Resolve functionBlock
        BmapPacket.FUNCTION_BLOCK functionBlock = BmapPacket.FUNCTION_BLOCK.getFunctionBlockByValue(bmapPacket.getFunctionBlock());
        // A packet with an unknown function block is dropped, so the switch below only ever sees
        // resolved blocks.
        if (null == functionBlock) {
            Log.debug("Bmap error", "Unknown Function block value: " + bmapPacket.getFunctionBlock());

            return;
        }

        // Error packets are only logged here, reading the first payload byte as the error code.
        // They then go through the same port filter and handler dispatch as any other packet.
        if (operator.equals(BmapPacket.OPERATOR.ERROR)) {
            final byte errorCode = bmapPacket.getDataPayload()[0];
            if (EventBusConfig.debugEnabled) {
                Log.debug("Bmap error", "Error code: " + errorCode + " - " + BmapPacket.ERROR.getByValue(errorCode) + " : " + BmapPacket.ERROR.getByValue(errorCode).getMessage());
            } else {
                Log.debug("Bmap error", "Error code: " + errorCode);
            }
        }

        // Packets from other ports are only parsed for these product info, routing and firmware update packets.
        if (bmapPacket.getPort() == 0x00 || isSuppressedProductInfo(bmapPacket) ||
                (bmapPacket.getFunctionBlock() == FUNCTION_BLOCK.DEVICE_MANAGEMENT.getValue() &&
                        bmapPacket.getFunction() == DeviceManagementPackets.FUNCTIONS.ROUTING.getValue()) ||
                bmapPacket.getFunctionBlock() == FUNCTION_BLOCK.FIRMWARE_UPDATE.getValue() ) {
            final Pair<BmapPacket, BmapPacket.FUNCTION_BLOCK> message = new Pair<>(bmapPacket, functionBlock);
            final Map<BmapPacket.FUNCTION_BLOCK, PacketHandler> handlers;
            // Without an address the static map is used; with an address, a missing per-device
            // entry leaves handlers null and the packet is quietly dropped.
            if (address != null) {
                handlers = handlersByDevice.get(address);
            } else {
                handlers = handlersByBlock;
            }

            if (handlers != null) {
                // Passes the packet to the registered handler, if any
                final ValueTransformer<Pair<BmapPacket, BmapPacket.FUNCTION_BLOCK>, Boolean> transform = pair -> {
                    if (handlers.containsKey(pair.second)) {
                        final InterimBmapModel handler = (InterimBmapModel) handlers.get(pair.second);
                        interimBmapHelper.accept(handler, interimInterface);
                        handler.handlePacket(pair.first);
                        return true;
                    }
                    return false;
                };

                switch (functionBlock) {
                    case PRODUCT_INFO:
                        // Build the ProductInfo parser if not built previously
                        if (!handlers.containsKey(functionBlock)) {
                            try {
                                ParserLoader.loadParser(productInfoPacketsClass);
                            } catch (NoSuchMethodException e) {
                                Log.error(this.getClass().getSimpleName(), "NoSuchMethodException", e);
                            } catch (InvocationTargetException e) {
                                Log.error(this.getClass().getSimpleName(), "InvocationTargetException", e);
                            } catch (IllegalAccessException e) {
                                Log.error(this.getClass().getSimpleName(), "IllegalAccessException", e);
                            }
                        }
                        transform.apply(message);
                        break;

                    default:
                        // Every other block goes straight to its registered handler. A block with
                        // no handler gets false back from transform, which is ignored.
                        transform.apply(message);
                        break;
                }
            }
        } else {
            Log.debug("Bmap", "Packet not received from primary device port, skipping normal parsing to avoid muddling primary device data.");
        }
    }

    private boolean isSuppressedProductInfo(BmapPacket packet) {
        // True only when the block is PRODUCT_INFO and the function is in supportedFunctions. An
        // unknown function value gives null from getByValue, which contains returns false for.
        return BmapPacket.FUNCTION_BLOCK.getByValue(packet.getFunctionBlock()) == BmapPacket.FUNCTION_BLOCK.PRODUCT_INFO &&
                supportedFunctions.contains(ProductInfoPackets.FUNCTIONS.getByValue(packet.getFunction()));
    }

    @SuppressWarnings("unchecked")
    @Subscribe
    public void onSppConnectedEvent(final SettingsEvent event) {
        // The subscription is kept so getAllFunctionBlocks can end it. One version request also
        // goes out immediately; a device that never answers ends in a connection timeout (code 0).
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        // The timer fires once after 1000 ms and sends a second version request. The same tick is
        // then delayed 9000 ms more, so about 10 s after connect a ConnectionTimeoutEvent (code 0)
        // is posted unless the subscription has been cancelled by then.
        timerSubscription = Observable.timer(1000, TimeUnit.MILLISECONDS).doOnNext(tick -> requestBmapVersion())
                .delay(9000, TimeUnit.MILLISECONDS).subscribe(tick -> eventPoster.onEvent(new ConnectionTimeoutEvent(device, 0), 2));
        // Sent immediately, so the device gets version requests at 0 ms and, through the timer, at
        // 1000 ms.
        requestBmapVersion();
    }

    @Subscribe
    public void onProductIdAndVariantChangedEvent(final ProductInfoEvent event) {
        // Restart all event listeners
        for (Map.Entry<BmapPacket.FUNCTION_BLOCK, PacketHandler> entry : handlersByBlock.entrySet()) {
            // Handlers that are not BmapEventListener instances are skipped. The static map means
            // every instance's handlers restart each time a product id event arrives.
            if (entry.getValue() instanceof BmapEventListener) {
                //noinspection ConstantConditions
                ((BmapEventListener) entry.getValue()).restart();
            }
        }
    }

    @Subscribe
    public void onRoutingSuccessfulEvent(final RoutingMacAddressEvent event) {
        // Relies on getFirmwareParser having found a FIRMWARE_UPDATE handler by the time routing
        // succeeds.
        getFirmwareParser().enableFirmwareNotifications();
    }

    @Subscribe
    public void onRoutingDisconnectedEvent(final UnspecifiedDeviceEvent event) {
        // Uses the same cached firmware handler as onRoutingSuccessfulEvent, now suspending it
        // when routing ends.
        getFirmwareParser().suspend();
    }

    /**
     * Requests the version of the BMAP messaging.
     */
    void requestBmapVersion() {
        // Sent once by onSppConnectedEvent itself and once more by its 1000 ms timer tick.
        sendPacket(new BmapPacketEvent(ProductInfoPackets.getBmapVersionPacket()));
    }

    @SuppressWarnings("ConstantConditions")
    @Subscribe
    public void onSppDisconnectedEvent(final StatusEvent event) {
        // Notify each of the packet handlers lifecycle event handlers
        for (Map.Entry<BmapPacket.FUNCTION_BLOCK, PacketHandler> entry : handlersByBlock.entrySet()) {
            final PacketHandler handler = entry.getValue();
            // Only handlers that implement BmapEventListener get the disconnect status; others are
            // left as they are.
            if (handler instanceof BmapEventListener) {
                ((BmapEventListener) handler).onEvent(event);
            }
        }

        // Read before the disconnect calls below, so the posted event carries the address of the
        // link that ended. macAddress stays null when no device is active.
        final ConnectedBoseDevice address = BmapConnection.getActiveConnectedDevice();
        String macAddress = null;
        if (null != address) {
            macAddress = address.getFormattedMacAddress();
        }

        BmapConnection.disconnectActiveDevice();
        BmapConnection.clearBmapInterface();
        eventPoster.onEvent(new DisconnectedDeviceEvent(macAddress), 1);
    }


    /**
     * Sticky, so EventBus delivers the latest AllowFirmwareNotificationEvent already posted as
     * soon as this instance registers in the constructor, as well as any later ones.
     */
    @Subscribe(sticky = true)
    public void onAllowFirmwareUpdateNotifEvent(final AllowFirmwareNotificationEvent event)
    {
        Log.debug("Bmap", "Firmware Update Event Allowed" + event.getNotificationId());
        // Both calls go to the same cached firmware handler, switching on completion notifications
        // and storing the id from the event.
        getFirmwareParser().setNotifyOnComplete(true);
        getFirmwareParser().setFirmwareNotificationId(event.getNotificationId());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Enum<T>> T resolveEnum(FUNCTION_BLOCK functionBlock, int value) {
        // Decoding is left to the handler registered for the block. An unregistered block gives
        // null rather than throwing.
        PacketHandler handler = handlersByBlock.get(functionBlock);
        if (null != handler)
            return handler.fromCode(value);
        else
            return null;
    }
}
