/*
 * Drives the hearing-assistance device screen. It extends the connection presenter, listens to
 * device events until the screen pauses, and caches what they report: firmware version, serial
 * number with the manufacturing date derived from it, voice-prompt settings and the boost setting.
 * It then pushes connection state to the view. Three sub-presenters built in the constructor share
 * its view: a version presenter started once a device is attached, and fit-algorithm and auto-off
 * presenters started only after a valid hearing-assistance version is reported back. An optional
 * paired-devices list, a connect-new-device screen and a firmware transfer presenter are wired in
 * and forward their callbacks through this class, and stop halts the timers and detaches the list.
 */
package com.tellalin.bmap.ui.devices3;

import static com.trello.rxlifecycle.android.ActivityEvent.PAUSE;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.rx.presenter.FirmwareTransferPresenter;
import com.tellalin.bmap.rx.util.VersionChecks;
import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.callbacks.DateFormatter;
import com.tellalin.bmap.ui.callbacks.HeadphoneNameHolder;
import com.tellalin.bmap.ui.callbacks.ViewHolderCallback;
import com.tellalin.bmap.ui.hearing.DeviceConnectionPresenter;
import com.tellalin.bmap.ui.hearing.DevicePresenter;
import com.tellalin.bmap.ui.connect.base.AbstractConnectPresenter;
import com.tellalin.bmap.ui.autooff.AutoOffContract;
import com.tellalin.bmap.ui.autooff.AutoOffPresenter;
import com.tellalin.bmap.ui.autooff.TimerValueFormatter;
import com.tellalin.bmap.ui.devices2.PairedDevice;
import com.tellalin.bmap.ui.service.BoostInfo;

import io.intrepid.bose_bmap.event.external.device.ConnectFailedEvent;
import io.intrepid.bose_bmap.event.external.device.ConnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.DisconnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.PairedDeviceListEvent;
import io.intrepid.bose_bmap.event.external.device.PairingModeEvent;
import io.intrepid.bose_bmap.event.external.device.RemoveDeviceSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceByteEvent;
import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.device3.FirmwareVersionEvent;
import io.intrepid.bose_bmap.event.external.device3.SerialNumberEvent;
import io.intrepid.bose_bmap.event.external.settings.VoicePromptEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.enums.DisconnectReasonCode;
import io.intrepid.bose_bmap.model.enums.VoicePromptLanguage;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;
import io.intrepid.bose_bmap.model.factories.SettingsPackets;

import java.util.List;

/**
 * Serves as HeadphoneNameHolder for renaming, as the auto-off presenter's listener and as the view
 * of the settings and version sub-presenters, so those presenters call back into this object
 * rather than straight into the screen.
 */
public class HearingAssistancePresenter2
        extends DeviceConnectionPresenter<HearingAssistancePresenter2.HearingAssistanceView, DeviceConnectionPresenter.HearingAssistanceView>
        implements HeadphoneNameHolder, AutoOffPresenter.Listener, HearingAssistanceSettingsPresenter.View2, HearingAssistanceVersionPresenter.HearingAssistanceVersionView {

    /**
     * Set by onSerialNumberEvent; null until the first serial number arrives, which is what
     * hasSerialNumber checks.
     */
    private String serialNumber;
    /**
     * Filled either from the device's cached version in getCurrentSettings or from a
     * FirmwareVersionEvent; null means neither has happened yet.
     */
    private String firmwareVersion;

    /**
     * Derived from serialNumber each time it is set; holds the view's unknown-date text when the
     * serial is null or shorter than 16 characters.
     */
    private String manufacturingDate;

    private VoicePromptLanguage voicePromptLanguage;

    private boolean voicePromptEnabled;
    /**
     * languageValues and languageNames are parallel arrays filled together by
     * updateSupportedLanguages, so index i of each describes the same language.
     */
    private CharSequence[] languageValues;

    private CharSequence[] languageNames;

    /**
     * Becomes true the first time a valid hearing-assistance version is reported; read through
     * isDeviceChanged.
     */
    private boolean deviceChanged = false;

    /**
     * Optional paired-devices list, null when no list view is attached; every forwarding call
     * checks for null, and stop clears it.
     */
    private PairedDevicesPresenter deviceListener;

    final ViewHolderCallback viewManager;
    /**
     * Last release notes delivered by FirmwareUpdateListener.showReleaseNotes and returned by
     * getReleaseNotes; null until the first delivery.
     */
    String releaseNotes;

    private final FirmwareTransferPresenter firmwareUpdateTimer;
    private final HearingAssistanceSettingsPresenter fitAlgorithmPresenter;
    private final HearingAssistanceVersionPresenter versionPresenter;
    private final AutoOffPresenter autoOffPresenter;

    /**
     * Last boost setting, either read from the device or chosen locally in setNewBoostLevel; null
     * means none is known yet and makes getBoostLevel return 0.
     */
    private HearingAssistancePackets.BoostEqSetting hearingAssistancePacket;
    /**
     * Tri-state Booleans filled only by applyBoostInfo; null means no boost info has been applied,
     * and both readers treat null as false.
     */
    private Boolean autoConnectEnabled;
    private Boolean fitAlgorithmEnabled;
    /**
     * One-shot flag set by setFromNewFeature and cleared on read by consumeFromNewFeature.
     */
    private boolean fromNewFeature = false;

    /**
     * Each sub-presenter receives the same screen view plus this object as its callback target, so
     * their results land in the overridden methods here; the firmware presenter instead reports to
     * the inner FirmwareUpdateListener.
     */
    public HearingAssistancePresenter2(HearingAssistanceView view, ViewHolderCallback viewManager, DeviceConnectionPresenter.HearingAssistanceView connectFlow) {
        super(view, connectFlow);
        this.viewManager = viewManager;
        firmwareUpdateTimer = new FirmwareTransferPresenter(new FirmwareUpdateListener());

        fitAlgorithmPresenter = new HearingAssistanceSettingsPresenter(view, this);
        versionPresenter = new HearingAssistanceVersionPresenter(view, this);
        autoOffPresenter = new AutoOffPresenter(view, this);
    }

    @Override
    public void start() {
        super.start();

        // Each subscription is bound to PAUSE, so the handlers stop firing when the screen pauses
        // and start must run again to resume them.
        bmapManager.subscribeToType(VoicePromptEvent.class, view.bindUntilEvent(PAUSE), this::onVoicePromptEvent);
        bmapManager.subscribeToType(FirmwareVersionEvent.class, view.bindUntilEvent(PAUSE), this::onFirmwareVersionEvent);
        bmapManager.subscribeToType(SerialNumberEvent.class, view.bindUntilEvent(PAUSE), this::onSerialNumberEvent);
        bmapManager.subscribeToType(HearingAssistanceByteEvent.class, view.bindUntilEvent(PAUSE), this::onHearingAssistancePacket);
        bmapManager.subscribeToType(PairingModeEvent.class, view.bindUntilEvent(PAUSE), this::onPairingModeEvent);
        // Pushes the current connection state right away instead of waiting for the first event.
        refreshView();
        firmwareUpdateTimer.start();
    }

    @Override
    public void stop() {
        super.stop();
        // Sub-presenters and the firmware timer are stopped before the view is marked
        // disconnected; dropping deviceListener keeps late paired-device events from reaching a
        // list that is no longer attached.
        stopTimers();
        firmwareUpdateTimer.stop();
        view.setConnected(false);
        view.setCustomViewState(viewManager.getCustomViewHolder(), false);
        deviceListener = null;
    }

    @Override
    protected void onDeviceAttached() {
        super.onDeviceAttached();
        // The paired list is requested before the settings; getCurrentSettings also starts the
        // version check, which can in turn start the fit-algorithm and auto-off presenters.
        getPairedDevices();
        getCurrentSettings();
        view.showAttached();
    }

    @Override
    protected void onDeviceDetached() {
        view.showDetached();
        super.onDeviceDetached();
    }

    public void resetModeView() {
        device.disconnect();
    }

    /**
     * Ends the device's link and drops the device, so the later disconnect event finds none to
     * release again.
     */
    public void releaseDevice() {
        if (device != null) {
            device.disconnect();
            device.releaseEventSubscription();
            device = null;
            onDeviceDetached();
        }
    }

    @Override
    protected void onBoseDeviceConnected(BoseDeviceConnectedEvent event) {
        super.onBoseDeviceConnected(event);
        view.setConnected(isDeviceConnected());
        view.setCustomViewState(viewManager.getCustomViewHolder(), isDeviceConnected());
    }

    @Override
    public void connectToDevice(String deviceAddress) {
        super.connectToDevice(deviceAddress);
        // Connection state is shown as false while the new connection is pending;
        // onBoseDeviceConnected sets it from the real state afterwards.
        view.setConnected(false);
        view.setCustomViewState(viewManager.getCustomViewHolder(), false);
    }

    @Override
    protected void onPairedDevices(PairedDeviceListEvent devices) {
        super.onPairedDevices(devices);
        if (deviceListener != null) {
            deviceListener.updateFromDeviceList(devices);
        }
    }

    @Override
    protected void onConnectSuccessful(ConnectSuccessfulEvent event) {
        super.onConnectSuccessful(event);
        if (deviceListener != null) {
            deviceListener.onDeviceConnected(event);
        }
        // An open connect-new-device screen switches to its connecting state on any successful
        // connection.
        if (connectNewDeviceScreen != null) {
            connectNewDeviceScreen.showConnecting();
        }
    }

    @Override
    protected void onEvent(DisconnectSuccessfulEvent event) {
        super.onEvent(event);
        if (deviceListener != null) deviceListener.onDeviceDisconnected(event);
    }

    @Override
    protected void addScannedDevice(RemoveDeviceSuccessfulEvent removeDeviceSuccessfulEvent) {
        super.addScannedDevice(removeDeviceSuccessfulEvent);
        if (deviceListener != null) deviceListener.onDeviceRemoved(removeDeviceSuccessfulEvent);
    }

    @Override
    protected void onConnectFailed(ConnectFailedEvent event) {
        super.onConnectFailed(event);

        // A failed connect is reported to the list as an app-triggered disconnect of the same MAC,
        // so the list handles it the same way as a real disconnect; the entry found for that
        // address is then handed to the view.
        if (deviceListener != null) {
            DisconnectSuccessfulEvent disconnectEvent =
                    new DisconnectSuccessfulEvent(DisconnectReasonCode.APP_TRIGGERED_DISCONNECT, event.getMacAddress());
            deviceListener.onDeviceDisconnected(disconnectEvent);
            view.onItemUpdated(4, deviceListener.findDeviceByMac(event.getMacAddress()));
        }
    }

    @Override
    protected void onPairingModeEvent(PairingModeEvent event) {
        super.onPairingModeEvent(event);
        if (connectNewDeviceScreen != null) {
            // Only the end of pairing mode hides the connecting indicator; pairing mode turning on
            // changes nothing here.
            if (!event.isPairingModeEnabled()) {
                connectNewDeviceScreen.hideConnecting();
            }
        }
    }

    /**
     * Passing null removes the list; a non-null view gets a PairedDevicesPresenter whose callbacks
     * read the device field at call time. Auto-connect is suppressed exactly while a list exists.
     * Example: setDeviceListener(v) with a device attached loads the list at once, while without a
     * device loading waits for onDeviceAttached.
     */
    public PairedDevicesPresenter setDeviceListener(final PairedDevicesPresenter.View2 listenerView) {
        deviceListener = listenerView == null ? null : new PairedDevicesPresenter(listenerView) {
            @Override
            public void showEmptyState() {
                listenerView.showLoading();
            }

            @Override
            public void onDeviceAdded(PairedDevice selectedDevice) {
                // The entry is marked pending before the connect request is sent; with no device
                // attached the call does nothing.
                if (device != null) {
                    selectedDevice.setIsConnectionStateChangePending(true);
                    device.connectByMacAddress(selectedDevice.getFormattedMacAddress());
                }
            }

            @Override
            public void onDeviceUpdated(PairedDevice selectedDevice) {
                if (device != null) {
                    // A paired entry only shows a message. An unpaired entry starts a disconnect.
                    if (selectedDevice.isPaired()) {
                        listenerView.showMessage(selectedDevice.getName());
                    } else {
                        selectedDevice.setIsConnectionStateChangePending(true);
                        device.disconnectByMacAddress(selectedDevice.getFormattedMacAddress());
                    }
                }
            }

            @Override
            public void onDeviceSelected(PairedDevice selectedDevice) {
                listenerView.showNamedMessage(selectedDevice.getName(), selectedDevice.getFormattedMacAddress());
            }

            @Override
            public void onError(String macAddress) {
                // Looks the entry up by formatted MAC, marks it as unpairing and redraws the list
                // before the remove request goes out; an unknown address or a missing device makes
                // the call do nothing.
                PairedDevice foundDevice = findDeviceByFormattedMac(macAddress);
                if ((device != null) && (foundDevice != null)) {
                    foundDevice.setIsUnpairingPending(true);
                    refreshDeviceList();
                    device.removeDeviceByMacAddress(macAddress);
                }
            }
        };

        if (deviceListener != null && device != null) {
            deviceListener.loadPairedDevices();
        }

        setDoNotAutoConnect(deviceListener != null);
        return deviceListener;
    }

    public AutoOffContract.AutoOffView attachAutoOffView(AutoOffContract.TimerView view) {
        // A null view detaches the auto-off presenter and returns null; otherwise the presenter's
        // own attachView result is passed back.
        if (view == null) {
            autoOffPresenter.clearView();
            return null;
        }
        return autoOffPresenter.attachView(view);
    }

    @Override
    public BmapManager.HearingAssistanceActions getDevice() {
        return device;
    }

    @Override
    public BmapManager getBmapManager() {
        return bmapManager;
    }

    @Override
    public void setHearingAssistanceVersion(String version) {
        // Only versions that VersionChecks.isValidVersion accepts start the fit-algorithm and
        // auto-off presenters. This class never resets deviceChanged to false.
        if (VersionChecks.isValidVersion(version)) {
            // Stores the version and starts the fit-algorithm and auto-off presenters; this class
            // passes itself as the version presenter's view, so the version check begun in
            // getCurrentSettings can lead here.
            hearingAssistanceVersion = version;
            deviceChanged = true;
            startFirmwareUpdate();
        }
    }

    /**
     * Forwarded to the list's onError, which starts removal of that paired entry; ignored when no
     * list is attached.
     */
    public void onError(String address) {
        if (deviceListener != null) deviceListener.onError(address);
    }

    @Override
    public void unsubscribe() {
        // Nulling the field makes a repeat call do nothing.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void getCurrentSettings() {

        if (device != null) {

            // A non-empty cached version is used directly; an empty one triggers
            // device.getFirmwareVersion(), and FirmwareVersionEvent values are stored by
            // onFirmwareVersionEvent.
            String currentFirmwareVersion = device.getCurrentFirmwareVersion();
            if (currentFirmwareVersion.length() == 0) {
                device.getFirmwareVersion();
            } else {
                HearingAssistancePresenter2.this.firmwareVersion = currentFirmwareVersion;
            }

            // Return values of these calls are not used; the cached fields are filled by the event
            // handlers subscribed in start.
            device.getAllSettings();
            device.getSerialNumber();
            device.getBoostEq();
            device.getDoffAutoOffTimer();

            startVersionCheck();
        }
    }

    /**
     * Sets both the connection flag and the custom view holder's state from isDeviceConnected;
     * many handlers call it after changing cached data.
     */
    public void refreshView() {
        view.setConnected(isDeviceConnected());
        view.setCustomViewState(viewManager.getCustomViewHolder(), isDeviceConnected());
    }

    private void getPairedDevices() {
        if (device != null) {
            // The list is told to load before the device request; a PairedDeviceListEvent is
            // handled by onPairedDevices, which forwards it to the list.
            if (deviceListener != null) deviceListener.loadPairedDevices();
            device.getPairedDeviceList();
        }
    }

    public void setVoicePrompts(boolean isChecked) {
        if (device != null) {
            // Keeps the current language and changes only the on/off flag; setNewLanguage mirrors
            // this by keeping voicePromptEnabled.
            device.setVoicePrompts(isChecked, voicePromptLanguage);
        }
    }

    void setNewAutoOffTime(String newTime) {
        if (device != null) {
            // newTime must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException.
            device.setStandbyTimer(Integer.valueOf(newTime));
        }
    }

    public void setNewLanguage(String s) {
        // s is expected to be one of languageValues; for example "3" maps back through
        // getVoicePromptLanguageByValue(3). Parsing happens before the device check, so a
        // non-numeric string throws even with no device attached.
        VoicePromptLanguage language = VoicePromptLanguage.getVoicePromptLanguageByValue(Integer.valueOf(s));
        if (device != null) {
            device.setVoicePrompts(voicePromptEnabled, language);
        }
    }

    public boolean hasLanguageData() {
        // True only after a VoicePromptEvent supplied a language and some event carried a non-null
        // supported-language list.
        return voicePromptLanguage != null && languageValues != null && languageNames != null;
    }

    public boolean isConnected() {
        return isDeviceConnected();
    }

    public boolean hasFirmwareVersion() {
        return firmwareVersion != null;
    }

    public boolean hasSerialNumber() {
        return serialNumber != null;
    }

    @Override
    public void setHeadphoneNameAndUpdate(String name) {
        // Renaming runs only when the name differs from the connected device name; the device, the
        // active connection's cached name and a fresh scan are updated, while onNameChanged is
        // called either way.
        if(!getHeadphoneName().equals(name)) {
            device.setNewName(name);

            BmapConnection.getActiveConnectedDevice().setDeviceName(name);
            connectFlow.startScan();
            refreshView();
        }
        view.onNameChanged();
    }

    @Override
    public String getHeadphoneName() {
        return connectFlow.getConnectedDeviceName();
    }

    public VoicePromptLanguage getVoicePromptLanguage() {
        return voicePromptLanguage;
    }

    public boolean isDeviceChanged() {
        return deviceChanged;
    }

    public boolean getIsVoicePromptEnabled() {
        return voicePromptEnabled;
    }

    public CharSequence[] getLanguageValuesArray() {
        return languageValues;
    }

    public CharSequence[] getLanguageNamesArray() {
        return languageNames;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getOriginalName() {
        ConnectedBoseDevice connectedBoseDevice = BmapConnection.getActiveConnectedDevice();
        // Null when there is no active connected device.
        return connectedBoseDevice != null ? connectedBoseDevice.getBoseProductId().getOriginalName() : null;
    }

    public String getManufacturingDate() {
        return manufacturingDate;
    }

    protected void onHearingAssistancePacket(HearingAssistanceByteEvent event) {
        // The event's payload is wrapped as a BoostEqSetting; getBoostLevel later compares that
        // payload with the known settings.
        hearingAssistancePacket = HearingAssistancePackets.BoostEqSetting.of(event.getPayload());
        refreshView();
    }


    public boolean hasHearingAssistancePacket() {
        return hearingAssistancePacket != null;
    }

    /**
     * Maps the stored setting to a level by payload: ONE gives 1, TWO gives 2, and ZERO, any other
     * payload or no setting at all gives 0.
     */
    public int getBoostLevel() {
        int level = 0;
        if (hearingAssistancePacket != null) {
            if (hearingAssistancePacket.getPayload() == HearingAssistancePackets.BoostEqSetting.ONE.getPayload()) level = 1;
            else if (hearingAssistancePacket.getPayload() == HearingAssistancePackets.BoostEqSetting.TWO.getPayload()) level = 2;
        }
        return level;
    }

    /**
     * Levels other than 1 and 2 store ZERO, so -1 and 3 both store ZERO, and the local setting
     * changes even without a device. The view receives the previous payload, or -1 when none was
     * known, plus the requested level as given; moving from ONE to level 2 passes ONE's payload
     * and 2.
     */
    public void setNewBoostLevel(int level) {
        HearingAssistancePackets.BoostEqSetting lastSetting = hearingAssistancePacket;
        switch (level) {
            case 1:
                hearingAssistancePacket = HearingAssistancePackets.BoostEqSetting.ONE;
                break;
            case 2:
                hearingAssistancePacket = HearingAssistancePackets.BoostEqSetting.TWO;
                break;
            default:
                hearingAssistancePacket = HearingAssistancePackets.BoostEqSetting.ZERO;
                break;
        }
        if (device != null) {
            device.setBoostEq(hearingAssistancePacket);
        }
        view.updateBoostState(isAutoConnectEnabled(), shouldShowNewFeature(), lastSetting == null ? -1 : lastSetting.getPayload(), level);
        refreshView();
    }

    public void setBoostNotificationsEnabled(boolean isEnabled) {
        // The saved preference and the notification state change together; this key is a literal
        // string, while the analytics key comes from the view.
        view.savePreference("_boost_notifications_enabled_preference_", isEnabled);

        // enable/disable boost notifications
        if (isEnabled) {
            view.enableBoostNotifications();
        } else {
            view.disableBoostNotifications();
        }
    }

    public void setAnalyticsEnabled(boolean isEnabled) {
        String key = view.getAnalyticsPreferenceKey();
        view.savePreference(key, isEnabled);
    }

    public boolean hasTimerValue() {
        // The auto-off presenter reports -1 when no timer value is known.
        return autoOffPresenter.getCurrentAutoOffValue() != -1;
    }

    public int getTimerValue() {
        return autoOffPresenter.getCurrentAutoOffValue();
    }

    @Override
    public void onAutoOffStateChanged() {
        view.setConnected(isDeviceConnected());
    }

    @Override
    public void onAutoOffSaved() {
        view.setConnected(isDeviceConnected());
    }

    @Override
    public boolean hasFunctionBlock() {
        return versionPresenter.hasFunctionBlock();
    }

    @Override
    public boolean isFitAlgorithmAvailable() {
        return isFitAlgorithmEnabled();
    }

    @Override
    public void enableFitAlgorithm() {
        setFitAlgorithmEnabled(true);
    }

    public boolean isFitAlgorithmEnabled() {
        return fitAlgorithmPresenter.isHearingAssistanceActive();
    }

    public void setFitAlgorithmEnabled(boolean enableFitAlgorithm) {
        // Turning off here only clears the view, leaving the settings presenter and the saved
        // preference unchanged; disableFitAlgorithm is the path that changes them.
        if (!enableFitAlgorithm) {
            view.clearFitAlgorithm();
            return;
        }

        // Turning on requires support: the presenter, the view state and the saved preference are
        // set together, or else the view shows that the feature is unavailable.
        if (fitAlgorithmPresenter.isHearingAssistanceSupported()) {
            fitAlgorithmPresenter.setHearingAssistance(true);
            applyFitAlgorithm(true);
        } else {
            view.showFitAlgorithmUnavailable();
        }
    }

    public void disableFitAlgorithm(boolean disableNotShow) {
        // Acts only when disableNotShow is true: hearing assistance is switched off, the view and
        // preference follow, and the device's doff auto-off timer is set to 0.
        if (disableNotShow) {
            fitAlgorithmPresenter.setHearingAssistance(false);
            applyFitAlgorithm(false);
            device.setAndGetDoffAutoOffTimer(0);
        }
    }

    private void applyFitAlgorithm(boolean isFitAlgorithmSet) {
        // Keeps the displayed state and the stored preference equal.
        view.setFitAlgorithmState(isFitAlgorithmSet);
        view.savePreference("_fit_algorithm_enabled_preference_", isFitAlgorithmSet);
    }

    public void setNotificationsEnabled(boolean isEnabled) {
        view.savePreference("_notifications_enabled_preference_", isEnabled);

        // enable/disable notifications
        if (isEnabled) {
            view.enableNotifications();
        } else {
            view.disableNotifications();
        }
    }

    private void onVoicePromptEvent(VoicePromptEvent event) {
        // Language and enabled flag are overwritten on every event; the language arrays change
        // only when the event carries a supported list, so earlier arrays survive events without
        // one.
        voicePromptLanguage = event.getVoicePromptLanguage();
        voicePromptEnabled = event.getVoicePromptsEnabled();
        SettingsPackets.SupportedVoicePromptLanguages supportedVoicePrompts = event.getSupportedLanguages();
        if (supportedVoicePrompts != null) {
            updateSupportedLanguages(supportedVoicePrompts);
        }
        view.setConnected(isDeviceConnected());
    }

    private void onFirmwareVersionEvent(FirmwareVersionEvent event) {
        firmwareVersion = event.getFirmwareVersion();
        view.setConnected(isDeviceConnected());
    }

    private void onSerialNumberEvent(SerialNumberEvent event) {
        // The manufacturing date is recomputed from each new serial, so the two always match.
        serialNumber = event.getSerialNumber();
        manufacturingDate = formatManufacturingDate(serialNumber);
        view.setConnected(isDeviceConnected());
    }

    private void updateSupportedLanguages(SettingsPackets.SupportedVoicePromptLanguages supportedLanguages) {
        // A null list keeps the previous arrays. Each language fills the same index in both
        // arrays, with its value stored as decimal text so setNewLanguage can parse it back; two
        // languages give both arrays length 2.
        List<VoicePromptLanguage> languages = supportedLanguages.getListSupportedLanguages();

        if (languages != null) {
            int numLanguages = languages.size();
            languageNames = new CharSequence[numLanguages];
            languageValues = new CharSequence[numLanguages];

            for (int i = 0; i < numLanguages; i++) {
                VoicePromptLanguage language = languages.get(i);
                languageNames[i] = language.getDisplayName();
                languageValues[i] = String.valueOf(language.getValue());
            }
        }
    }

    private String formatManufacturingDate(String serialNumber) {
        // Null and serials shorter than 16 characters get the view's unknown-date text. Example: a
        // 16-character serial gives yearIndex 6; a digit 7 there yields 2017, and the characters
        // at indexes 7 to 9 are parsed as the second argument to DateFormatter.formatDate. A
        // non-digit in those places makes Integer.valueOf throw NumberFormatException.
        if ((serialNumber != null) && (serialNumber.length() >= 16)) {
            // ten characters from the end: one year digit (offset from 2010), then three more date digits
            int yearIndex = serialNumber.length() - 10;
            int yearInt = Integer.valueOf(serialNumber.substring(yearIndex, yearIndex + 1)) + 2010;
            return DateFormatter.formatDate(yearInt, Integer.valueOf(String.valueOf(serialNumber.substring(yearIndex + 1, yearIndex + 4))));
        }

        return view.getUnknownDateString();
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void applyBoostInfo(List<BoostInfo> boostInfos) {
        // Without a device nothing changes, so the earlier flags stay.
        if (device == null) {
            return;
        }

        BoostInfo boost = null;
        String deviceAddress = device.getFormattedMacAddress();
        // Takes the first connected entry whose address equals the device MAC, ignoring case.
        for (BoostInfo info : boostInfos) {
            if (info.connected && info.device.getAddress().equalsIgnoreCase(deviceAddress)) {
                boost = info;
                break;
            }
        }

        // With no match both flags become false. A matching entry with null boostOn or ancOn falls
        // back to shouldShowNewFeature or isAutoConnectEnabled, both evaluated before the fields
        // are overwritten. Example: autoConnectEnabled true, fitAlgorithmEnabled false, feature
        // available, entry boostOn null and ancOn true: boostOn is true and ancOn true, so
        // shouldShowNewFeature is false afterwards.
        Boolean boostOn = boost == null ? false : (boost.boostOn == null ? shouldShowNewFeature() : boost.boostOn);
        Boolean ancOn = boost == null ? false : (boost.ancOn == null ? isAutoConnectEnabled() : boost.ancOn);
        autoConnectEnabled = boostOn;
        fitAlgorithmEnabled = ancOn;
    }

    public void setFromNewFeature(boolean fromNewFeature) {
        this.fromNewFeature = fromNewFeature;
    }

    public boolean consumeFromNewFeature() {
        // Reads and clears in one call, so only the first caller after setFromNewFeature(true)
        // sees true.
        boolean from = fromNewFeature;
        if (fromNewFeature) {
            fromNewFeature = false;
        }
        return from;
    }

    public void setTimerValue(int timerValue) {
        // The value goes to the earbuds-removed timer in earbuds mode and to the inactivity timer
        // otherwise.
        if(autoOffPresenter.isEarbudsMode()) {
            autoOffPresenter.setNewEarbudsRemovedTimerValue(timerValue);
        } else {
            autoOffPresenter.setNewInactiveDeviceTimerValue(timerValue);
        }
    }

    public boolean shouldShowNewFeature() {
        // True only when isAutoConnectEnabled is false, autoConnectEnabled is a non-null true and
        // the view reports the feature as available; before applyBoostInfo has run it is always
        // false.
        return !isAutoConnectEnabled() && autoConnectEnabled != null && autoConnectEnabled && view.isNewFeatureAvailable();
    }

    public boolean isAutoConnectEnabled() {
        // Reads fitAlgorithmEnabled, which applyBoostInfo fills from the entry's ancOn; null
        // counts as false.
        return fitAlgorithmEnabled != null && fitAlgorithmEnabled;
    }

    private void startVersionCheck() {
        versionPresenter.start();
    }

    private void startFirmwareUpdate() {
        // Called from setHearingAssistanceVersion after a valid version; stopTimers stops these
        // two along with the version presenter.
        fitAlgorithmPresenter.start();
        autoOffPresenter.start();
    }

    private void stopTimers() {
        versionPresenter.stop();
        fitAlgorithmPresenter.stop();
        autoOffPresenter.stop();
    }

    public String getCorrectStringForTimerView() {
        // Formats the current auto-off value through the view, passing -1 as is when no value is
        // known.
        return view.formatValue(autoOffPresenter.getCurrentAutoOffValue());
    }

    /**
     * Non-null only between a startConnectNewDevice call made with a device attached and
     * clearConnectNewDevice; the connect-success and pairing-mode handlers update it.
     */
    private ConnectNewDeviceView connectNewDeviceScreen;

    public void startConnectNewDevice(ConnectNewDeviceView screen) {
        // Without a device the screen is not stored and hearing assistance is left unchanged, so
        // later events do not reach that screen.
        if (device != null) {
            device.setHearingAssistanceEnabled(true);
            connectNewDeviceScreen = screen;
            connectNewDeviceScreen.setupConnectNewDeviceText(device.getCurrentName());
        }
    }

    public void clearConnectNewDevice() {
        // Hearing assistance is switched off only if a device is present, but the screen is
        // dropped in every case.
        if (device != null) {
            device.setHearingAssistanceEnabled(false);
        }
        connectNewDeviceScreen = null;
    }

    /**
     * Screen contract used by this presenter and, through the constructor, handed to its three
     * sub-presenters.
     */
    public interface HearingAssistanceView extends AbstractConnectPresenter.ConnectView, DevicePresenter.ViewContract, TimerValueFormatter {
        void setCustomViewState(Object viewHolder, boolean state);
        void onNameChanged();
        void showVersions(String current, String latest);
        void showUpdateInfo(String title, String version, String details);
        void savePreference(String preferenceKey, boolean value);
        void updateBoostState(boolean autoConnect, boolean newFeature, int lastLevel, int level);
        void setConnected(boolean connected);
        void showFitAlgorithmUnavailable();
        void setFitAlgorithmState(boolean isSet);
        void showAttached();
        void showDetached();
        Object getUpdateNowViewHolder();
        Object getTransferringViewHolder();
        void enableBoostNotifications();
        void disableBoostNotifications();
        String getAnalyticsPreferenceKey();
        void enableNotifications();
        void disableNotifications();
        String getUnknownDateString();
        boolean isNewFeatureAvailable();
        void showTimeRemaining(Object viewHolder, long hoursRemaining, long minutesRemaining);
        void showSecondsRemaining(Object viewHolder, long secondsRemaining);
        void clearFitAlgorithm();
    }

    /**
     * Adapts FirmwareTransferPresenter callbacks to the screen: alerts go through viewManager,
     * version and update details go straight to view, and delayed tasks are scheduled through
     * connectFlow.
     */
    class FirmwareUpdateListener implements FirmwareTransferPresenter.FirmwareTransferView {

        @Override
        public void showUpToDate() {
            viewManager.onValueChanged(AppResources.Drawables.transparent_icon, AppResources.MarketingNames.firmware_update_up_to_date,
                    -1L, 5);
        }

        @Override
        public void showState(boolean isFound, boolean firmwareIsTransferring) {
            // Only an active transfer raises an alert; otherwise nothing changes.
            if(firmwareIsTransferring) {
                viewManager.onObjectValueChanged(AppResources.Alerts.alert_firmware_transferring, view.getTransferringViewHolder(),
                        -1L, 3);
            }
        }

        @Override
        public void showReleaseNotes(String releaseNotes) {
            // The notes are kept for getReleaseNotes before the update-now alert is raised.
            HearingAssistancePresenter2.this.releaseNotes = releaseNotes;
            viewManager.notifyPayloadChanged(AppResources.Alerts.alert_firmware_update_now, view.getUpdateNowViewHolder(),
                    -1L, 2);
        }

        @Override
        public void showProgress(boolean isFullSize, float percentComplete, long timeRemaining) {
            Object customViewHolder = viewManager.getCustomViewHolder();
            // Nothing is shown without a holder or when no time remains. Under a minute the time is
            // shown in seconds, otherwise in hours and minutes.
            if(customViewHolder != null && timeRemaining > 0) {
                // The values shown come from firmwareUpdateTimer; timeRemaining only decides
                // whether anything is shown.
                if(firmwareUpdateTimer.isUnderOneMinute()) {
                    view.showSecondsRemaining(customViewHolder, firmwareUpdateTimer.getSecondsRemaining());
                } else {
                    view.showTimeRemaining(customViewHolder, firmwareUpdateTimer.getHoursRemaining(), firmwareUpdateTimer.getMinutesRemaining());
                }
            }
        }

        @Override
        public void showVersions(String currentVersion, String latestVersion) {
            view.showVersions(currentVersion, latestVersion);
        }

        @Override
        public void showUpdateInfo(String title, String version, String size) {
            view.showUpdateInfo(title, version, size);
        }

        @Override
        public void postTaskDelayed(Runnable task, long delay) {
            connectFlow.postDelayed(task, delay);
        }

        @Override
        public void removeTask(Runnable task) {
            connectFlow.removeCallbacks(task);
        }

        @Override
        public void registerManager(BmapManager manager) {
            // ignore
        }

        @Override
        public void unregisterManager(BmapManager manager) {
            // ignore
        }
    }
}
