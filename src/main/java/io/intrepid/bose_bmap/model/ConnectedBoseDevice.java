/*
 * Represents a device with a working BMAP link whose live state is kept on a per-device EventBus
 * instead of in fields. The constructor copies identity data from a ScannedDevice and fetches the
 * bus BusManager holds for that formatted MAC address. Most getters then read the newest sticky
 * event of one type and unwrap it, giving null, 0 or false until such an event has been posted.
 * Commands go through the DeviceApi returned by BmapConnection. The static create factory can
 * build an app-chosen subclass instead, picked through setConnectedDeviceClass.
 */
package io.intrepid.bose_bmap.model;

import io.intrepid.bose_bmap.commands.DeviceApi;
import io.intrepid.bose_bmap.event.BusManager;
import io.intrepid.bose_bmap.event.external.audio.VolumeEvent;
import io.intrepid.bose_bmap.event.external.device.PairedDeviceChangedEvent;
import io.intrepid.bose_bmap.event.external.device.PairedDeviceListEvent;
import io.intrepid.bose_bmap.event.external.device.RoutingMacAddressEvent;
import io.intrepid.bose_bmap.event.external.device3.ComponentDevicesEvent;
import io.intrepid.bose_bmap.event.external.device3.FirmwareVersionEvent;
import io.intrepid.bose_bmap.event.external.device3.GetFunctionBlocksEvent;
import io.intrepid.bose_bmap.event.external.device3.HardwareRevisionEvent;
import io.intrepid.bose_bmap.event.external.device3.SerialNumberEvent;
import io.intrepid.bose_bmap.event.external.device3.SerialNumberPairEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateStringEvent;
import io.intrepid.bose_bmap.event.external.vpa.SupportedVpaInfoEvent;
import io.intrepid.bose_bmap.event.external.vpa.WakeUpWordEvent;
import io.intrepid.bose_bmap.event.external.sensors.BatteryLevelEvent;
import io.intrepid.bose_bmap.event.external.sensors.ChargerDetectionEvent;
import io.intrepid.bose_bmap.event.external.settings.ActionButtonConfigEvent;
import io.intrepid.bose_bmap.event.external.settings.AlertsEvent;
import io.intrepid.bose_bmap.event.external.settings.BassControlEvent;
import io.intrepid.bose_bmap.event.external.settings.CncEvent;
import io.intrepid.bose_bmap.event.external.settings.StandbyTimerEvent;
import io.intrepid.bose_bmap.event.external.settings.VoicePromptEvent;
import io.intrepid.bose_bmap.event.internal.AnrEvent;
import io.intrepid.bose_bmap.event.internal.FirmwareUpdateVersionEvent;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.VoicePromptLanguage;
import io.intrepid.bose_bmap.model.factories.SettingsPackets;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * This class represents a device that we have successfully established
 * a BMAP connection with already. This device has a much greater level of
 * knowledge of its capabilities and status. It can be communicated with
 * via BMAP directly.
 */

public class ConnectedBoseDevice extends BaseBoseDevice {

    protected ConnectedBoseDevice(ScannedDevice scannedDevice) {
        this.bmapVersion =      scannedDevice.bmapVersion;
        this.boseProductId =    scannedDevice.getBoseProductId();
        this.productVariant =   scannedDevice.getProductVariant();
        this.productType =      scannedDevice.getProductType();
        this.supportsMusicSharing =   scannedDevice.supportsMusicSharing;
        this.deviceName  =      scannedDevice.getDeviceName();
        this.formattedMacAddress =    scannedDevice.getFormattedMacAddress();
        this.macAddressBytes =  scannedDevice.getMacAddressBytes();

        // The bus is looked up by the formatted MAC copied just above, so this step has to come
        // after that assignment.
        eventBus = BusManager.getBus(formattedMacAddress);
    }


    /**
     * Uses removeStickyEvent, unlike the other getters, which use getStickyEvent.
     */
    public FirmwareUpdateStringEvent getLatestStatusEvent() {
        // Because the event is removed and not just read, each status is handed out once: a second
        // call returns null until a new FirmwareUpdateStringEvent is posted sticky.
        return eventBus.removeStickyEvent(FirmwareUpdateStringEvent.class);
    }

    /**
     * Null until a FirmwareUpdateVersionEvent has been posted sticky on this device's bus.
     */
    public String getFirmwareUpdateVersion() {
        FirmwareUpdateVersionEvent event = eventBus.getStickyEvent(FirmwareUpdateVersionEvent.class);
        return event == null ? null : event.getFirmwareUpdateVersion();
    }

    public String getCurrentFirmwareVersion() {

        FirmwareVersionEvent event = eventBus.getStickyEvent(FirmwareVersionEvent.class);
        if (event != null) {
            return event.getFirmwareVersion();
        }
        return null;
    }

    @Deprecated
    public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
        // postSticky delivers to current subscribers and also replaces the stored
        // FirmwareVersionEvent, so getCurrentFirmwareVersion returns this value afterwards.
        eventBus.postSticky(new FirmwareVersionEvent(currentFirmwareVersion));
    }

    public String getSerialNumber() {
        SerialNumberEvent event = eventBus.getStickyEvent(SerialNumberEvent.class);
        if (event != null) {
            return event.getSerialNumber();
        }
        return null;
    }

    /**
     * First asks the product ID to derive a revision from the serial number, and falls back to a
     * posted HardwareRevisionEvent only when that gives null. With no product ID it returns null
     * without looking at the event.
     */
    public String getHardwareRevision() {
        BoseProductId id = getBoseProductId();

        if (id == null) return null;

        // getSerialNumber is null here when no SerialNumberEvent has arrived, and that null is
        // passed on as is.
        String revision = getBoseProductId().getHardwareRevision(getSerialNumber());

        if (revision != null) {
            return revision;
        }

        HardwareRevisionEvent event2 = null;
        if (eventBus != null) {
            event2 = eventBus.getStickyEvent(HardwareRevisionEvent.class);
        }
        if (event2 != null) {
            return event2.getHardwareRevision();
        }
        return null;
    }

    @Deprecated
    public void setSerialNumber(String serialNumber) {
        eventBus.postSticky(new SerialNumberEvent(serialNumber));
    }

    /**
     * Returns 0 both when no BatteryLevelEvent exists and when the device reported 0, so callers
     * cannot tell the two apart.
     */
    public int getBatteryLevel() {

        BatteryLevelEvent event = eventBus.getStickyEvent(BatteryLevelEvent.class);
        if (event != null) {
            return event.getBatteryLevel();
        }
        return 0;
    }

    /**
     * False when no ChargerDetectionEvent has been posted, as well as when the event reports no
     * charger.
     */
    public boolean getIsConnectedToCharger() {
        ChargerDetectionEvent event = eventBus.getStickyEvent(ChargerDetectionEvent.class);
        return ((event != null) && event.isPresent());
    }

    @Deprecated
    public void setBatteryLevel(int batteryLevel) {
        eventBus.postSticky(new BatteryLevelEvent(batteryLevel));
    }

    public VoicePromptLanguage getVoicePromptLanguage() {
        VoicePromptEvent event = eventBus.getStickyEvent(VoicePromptEvent.class);
        return event == null ? null : event.getVoicePromptLanguage();
    }

    public SettingsPackets.SupportedVoicePromptLanguages getSupportedLanguages() {
        VoicePromptEvent event = eventBus.getStickyEvent(VoicePromptEvent.class);
        return event == null ? null : event.getSupportedLanguages();
    }

    /**
     * Read from a plain field that only the deprecated setter writes, not from the bus. The timer
     * the device reported is in getLatestStandbyTimerEvent.
     */
    public int getStandbyTimerMinutes() {
        return standbyTimerMinutes;
    }

    @Deprecated
    public void setStandbyTimerMinutes(int standbyTimerMinutes) {
        this.standbyTimerMinutes = standbyTimerMinutes;
    }

    /**
     * Null means no PairedDeviceListEvent has been posted yet.
     */
    public List<DiscoveredDevice> getPairedDeviceList() {
        PairedDeviceListEvent event = eventBus.getStickyEvent(PairedDeviceListEvent.class);
        return event != null ? event.getPairedDeviceList() : null;
    }

    public FunctionBlocksBitSet getSupportedFunctionBlocks() {
        GetFunctionBlocksEvent block = eventBus.getStickyEvent(GetFunctionBlocksEvent.class);
        return block != null ? block.getSupportedFunctionBlocks() : null;
    }

    /**
     * This method and getPreviousSharedDevice read the same sticky PairedDeviceChangedEvent, so
     * together they describe the latest change.
     */
    public DiscoveredDevice getCurrentSharedDevice() {
        PairedDeviceChangedEvent event = eventBus.getStickyEvent(PairedDeviceChangedEvent.class);
        return event != null ? event.getPairedDevice() : null;
    }

    public DiscoveredDevice getPreviousSharedDevice() {
        PairedDeviceChangedEvent event = eventBus.getStickyEvent(PairedDeviceChangedEvent.class);
        return event != null ? event.getOldDevice() : null;
    }

    public StandbyTimerEvent getLatestStandbyTimerEvent() {
        return eventBus.getStickyEvent(StandbyTimerEvent.class);
    }

    public CncEvent getLatestCncEvent() {
        return eventBus.getStickyEvent(CncEvent.class);
    }
    public VolumeEvent getLatestVolumeEvent() {
        return eventBus.getStickyEvent(VolumeEvent.class);
    }

    public BassControlEvent getLatestBassControlEvent() {
        return eventBus.getStickyEvent(BassControlEvent.class);
    }

    public AlertsEvent getLatestAlertsEvent() {
        return eventBus.getStickyEvent(AlertsEvent.class);
    }

    /**
     * Each entry is a raw MAC address byte array. The result is null when no ComponentDevicesEvent
     * exists.
     */
    public List<byte[]> getComponentDevices() {
        ComponentDevicesEvent event = eventBus.getStickyEvent(ComponentDevicesEvent.class);
        return event != null ? event.getMacAddressList() : null;
    }

    public byte[] getRoutingMacAddress() {
        RoutingMacAddressEvent event = eventBus.getStickyEvent(RoutingMacAddressEvent.class);
        return event != null ? event.getRoutingMacAddress() : null;
    }

    /**
     * Throws a NullPointerException with a message instead of returning null, so every command
     * built on it, such as resetFirmwareUpdate, fails at once when BmapConnection has no
     * interface. It takes no device argument, so the interface is not picked per device.
     */
    public DeviceApi getBmap() {
        DeviceApi deviceApi = BmapConnection.getBmapInterface();
        if (deviceApi == null) {
            throw new NullPointerException(
                    "The BmapInterface expected is null. Operation cannot continue.");
        }

        return deviceApi;
    }

    /**
     * Asks the device to reset its firmware update (instance 0, the device itself).
     */
    public void resetFirmwareUpdate() {
        // Throws through getBmap when no BMAP interface is available.
        getBmap().resetFirmwareUpdate(0);
    }

    /**
     * Kept only in this object, never on the bus. Starts at 0.
     */
    private int standbyTimerMinutes;

    /**
     * Transient, so Java serialization and Gson's default settings skip it. getEventBus fetches it
     * again when it is null.
     */
    private transient EventBus eventBus;

    public void unregisterEventBus() {
        // Drops the bus kept under this MAC in BusManager. The cached eventBus field is left as it
        // is.
        BusManager.removeBus(formattedMacAddress);
    }

    public EventBus getEventBus() {
        // Fetches the bus again lazily when the field is null, for example on an instance whose
        // transient field was never set.
        if (eventBus == null) {
            eventBus = BusManager.getBus(formattedMacAddress);
        }
        return eventBus;
    }


    /**
     * Null by default, and then create builds a plain ConnectedBoseDevice. Being static, one
     * setting applies to every later create call.
     */
    private static Class connectedDeviceClass;

    /**
     * Use this if your application needs to subclass the ConnectedBoseDevice class.
     * It is recommended this call be performed before any use of this class. The constructor
     * for a subclass must implement this signature:
     * ConnectedBoseDevice(String, ScannedDevice)
     * @param connectedDeviceClass the class to use.
     */
    public static void setConnectedDeviceClass(Class connectedDeviceClass) {
        // Affects only create calls made after it. Instances built earlier keep their class.
        ConnectedBoseDevice.connectedDeviceClass = connectedDeviceClass;
    }

    /**
     * Instantiates a ConnectedBoseDevice object. If the class has been
     * set via calling ConnectedBoseDevice#setConnectedDeviceClass(Class), then this
     * sub-class will be instantiated. Otherwise a ConnectedBoseDevice will be.
     *
     * NOTE: Requires the subclass implements a {String, ScannedDevice}
     * constructor.
     * @param scannedDevice source of initialization data
     * @return a new instance of a ConnectedBoseDevice or subclass.
     */
    public static ConnectedBoseDevice create(ScannedDevice scannedDevice){
        if (connectedDeviceClass != null){
            try {
                // getConstructor finds only a public (String, ScannedDevice) constructor. The
                // String argument passed is the device's formatted MAC address.
                Constructor constructor = connectedDeviceClass.getConstructor(String.class, ScannedDevice.class);
                return (ConnectedBoseDevice) constructor.newInstance(scannedDevice.getFormattedMacAddress(), scannedDevice);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        ConnectedBoseDevice device = new ConnectedBoseDevice(scannedDevice);
        return device;
    }

    public ActionButtonConfigEvent getLatestButtonEvent() {
        return eventBus.getStickyEvent(ActionButtonConfigEvent.class);
    }

    public SupportedVpaInfoEvent getLatestSupportedVpasEvent() {
        return eventBus.getStickyEvent(SupportedVpaInfoEvent.class);
    }

    public WakeUpWordEvent getLatestWakeUpWordEvent() {
        return eventBus.getStickyEvent(WakeUpWordEvent.class);
    }

    public AnrEvent getLatestAnrEvent() {
        return eventBus.getStickyEvent(AnrEvent.class);
    }

    public SerialNumberEvent getLatestSerialNumberEvent() {
        return eventBus.getStickyEvent(SerialNumberEvent.class);
    }

    /**
     * Returns the raw sticky SerialNumberPairEvent, or null when none has been posted.
     */
    public SerialNumberPairEvent getLatesterMasterPuppetSerialNumberEvent() {
        return eventBus.getStickyEvent(SerialNumberPairEvent.class);
    }


    @Override
    public String toString() {
        // Adds only bmapVersion and the local standby minutes, then appends the base class's own
        // string.
        return "ConnectedBoseDevice{" +
                "bmapVersion='" + bmapVersion + '\'' +
                ", standbyTimerMinutes=" + standbyTimerMinutes +
                "} " + super.toString();
    }
}
