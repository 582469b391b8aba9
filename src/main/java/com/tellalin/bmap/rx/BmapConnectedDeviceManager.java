/*
 * Gives the connected device a set of actions. Each action forwards to the active device command
 * interface, and the device's bus events are relayed into the shared BmapManager stream.
 * getActiveManager builds a manager for the active device, chosen by product id. Each construction
 * raises a static counter, and the first one registers an inner subscriber on the manager's event
 * bus. releaseEventSubscription lowers the counter and unregisters that subscriber at zero, so
 * every manager obtained must be released once. Commands look up the interface again on each call
 * and fall back to a logging proxy when there is no connection.
 */
package com.tellalin.bmap.rx;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tellalin.bmap.rx.util.ConnectionChecker;

import io.intrepid.bose_bmap.commands.DeviceApi;
import io.intrepid.bose_bmap.event.external.device.ConnectFailedEvent;
import io.intrepid.bose_bmap.event.external.device.ConnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.DisconnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.PairedDeviceListEvent;
import io.intrepid.bose_bmap.event.external.device.RemoveDeviceSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device3.FirmwareVersionEvent;
import io.intrepid.bose_bmap.event.external.device3.SerialNumberEvent;
import io.intrepid.bose_bmap.event.external.settings.StandbyTimerEvent;
import io.intrepid.bose_bmap.event.external.settings.VoicePromptEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.enums.VoicePromptLanguage;
import io.intrepid.bose_bmap.utils.ConnectionUtils;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public abstract class BmapConnectedDeviceManager implements BmapManager.ConnectedDeviceActions {
    /**
     * Number of manager instances constructed and not yet released. It is guarded, together with
     * registeredSubscriptions, by the class lock in the constructor and in
     * releaseEventSubscription.
     */
    private static AtomicInteger activeManagerCount = new AtomicInteger();
    /**
     * The one subscriber object currently registered on the bus. It is kept so the last release
     * can unregister it, even when that release is called on a different manager instance than the
     * one that registered it.
     */
    private static EventBusSubscriptions registeredSubscriptions;
    /**
     * Captured once at construction, so a manager keeps the BmapManager that get returned at that
     * moment.
     */
    final BmapManager manager = BmapManager.get();
    /**
     * Every instance creates its own subscriber, but only the instance that raises the counter
     * from zero registers it.
     */
    private final EventBusSubscriptions eventBusSubscriptions = new EventBusSubscriptions();
    private final ConnectedBoseDevice device;

    /**
     * Each call constructs a new manager, which raises the shared counter, so the caller must call
     * releaseEventSubscription on it. The cast is unchecked, so a T that the STETSON manager does
     * not implement fails at the call site. Returns null when there is no active device, no
     * product id, or any other product id.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BmapManager.ConnectedDeviceActions> T getActiveManager() {
        ConnectedBoseDevice activeDevice = BmapConnection.getActiveConnectedDevice();
        if (activeDevice == null || activeDevice.getBoseProductId() == null) {
            return null;
        }
        switch (activeDevice.getBoseProductId()) {
            case STETSON:
                return (T) new ConnectedStetsonManager(activeDevice);
            default:
                Timber.d("Unknown connected device cannot be obtained for use: %s", activeDevice.toString());
                return null;
        }
    }

    BmapConnectedDeviceManager(ConnectedBoseDevice device) {
        this.device = device;
        synchronized (BmapConnectedDeviceManager.class) {
            // getAndIncrement returning zero marks the first live manager. Doing this under the
            // class lock keeps it from interleaving with the unregistering in
            // releaseEventSubscription.
            if (activeManagerCount.getAndIncrement() == 0) {
                manager.getEventBus().register(eventBusSubscriptions);
                registeredSubscriptions = eventBusSubscriptions;
            }
        }
    }

    /**
     * Get the interface for the device actions. Return it if it exists, otherwise return a fallback
     * object that does nothing except log errors.
     *
     * @return the device interface or the fallback
     */
    final DeviceApi getBmapInterface() {
        // Looked up on every command rather than cached, so a connection made or lost after
        // construction is picked up by the next call.
        DeviceApi iface = BmapConnection.getBmapInterface();
        return iface == null ? FallbackBmapInterface.fallbackInterface : iface;
    }

    @Override
    public void connectToLocalDevice() {
        final String macAddress = manager.getLocalMacAddress();
        // A null or empty stored address sends nothing.
        if (!TextUtils.isEmpty(macAddress)) {
            connectByMacAddress(macAddress);
        }
    }

    @Override
    public void connectByMacAddress(String macAddress) {
        getBmapInterface().sendRawRequest(ConnectionUtils.getMacAddressBytes(macAddress));
    }

    @Override
    public void removeDeviceByMacAddress(String macAddress) {
        getBmapInterface().sendRawCommand(ConnectionUtils.getMacAddressBytes(macAddress));
    }

    @Override
    public void disconnectByMacAddress(String macAddress) {
        getBmapInterface().sendRawPacket(ConnectionUtils.getMacAddressBytes(macAddress));
    }

    @Override
    public String getCurrentName() {
        return device.getDeviceName();
    }

    @Override
    public void getAllSettings() {
        getBmapInterface().getAllSettings();
    }

    @Override
    public void setVoicePrompts(boolean enabled, VoicePromptLanguage language) {
        getBmapInterface().setVoicePrompts(enabled, language);
    }

    @Override
    public void setStandbyTimer(int timerSettingValue) {
        getBmapInterface().setStandbyTimer(timerSettingValue);
    }

    @Override
    public void getStandByTimer() {
        getBmapInterface().getStandbyTimer();
    }

    @Override
    public void setNewName(String name) {
        getBmapInterface().setDeviceName(name);
    }

    @Override
    public void getSerialNumber() {
        getBmapInterface().getSerialNumber();
    }

    @Override
    public void getFirmwareVersion() {
        getBmapInterface().getFirmwareVersion();
    }

    @Override
    public void disconnect() {
        getBmapInterface().disconnect();
    }

    @Override
    public void getPairedDeviceList() {
        getBmapInterface().getPairedDeviceList();
    }

    @Override
    public byte[] getMacAddress() {
        // Returns a new empty array rather than null when there is no device.
        return device != null ? device.getMacAddressBytes() : new byte[0];
    }

    @Override
    public String getFormattedMacAddress() {
        return device != null ? device.getFormattedMacAddress() : "";
    }

    /**
     * @return A string describing the version of the current device or empty if the
     * device is null or there is no version available
     */
    @Override
    public String getCurrentFirmwareVersion() {
        String version = device != null ? device.getCurrentFirmwareVersion() : null;
        return version == null ? "" : version;
    }


    @Override
    public void releaseEventSubscription() {
        synchronized (BmapConnectedDeviceManager.class) {
            // Only the call that brings the counter to zero unregisters. Earlier calls leave the
            // shared subscriber in place for the managers still alive.
            if (activeManagerCount.decrementAndGet() == 0) {
                manager.getEventBus().unregister(registeredSubscriptions);
                registeredSubscriptions = null;
            }
        }
    }

    @Override
    public void getDataCollectionRecords() {
        getBmapInterface().getDataCollectionRecords();
    }

    /**
     * Handlers marked sticky pass events to postEvent, which caches the latest event per class for
     * replay to later observers and removes the sticky copy from the bus. The other handlers use
     * postToSubscribers, so their events reach only observers subscribed at that moment.
     */
    public class EventBusSubscriptions {
        @Keep
        @Subscribe
        public final void onPairedDeviceListEvent(PairedDeviceListEvent pairedDeviceListEvent) {
            manager.postToSubscribers(pairedDeviceListEvent);
        }

        @Keep
        @Subscribe(sticky = true)
        public final void onConnectSuccessfulEvent(ConnectSuccessfulEvent event) {
            manager.postEvent(event);
        }

        @Keep
        @Subscribe
        public final void onDisconnectSuccessfulEvent(DisconnectSuccessfulEvent event) {
            manager.postToSubscribers(event);
        }

        @Keep
        @Subscribe
        public void onRemoveDeviceSuccessfulEvent(RemoveDeviceSuccessfulEvent event) {
            manager.postToSubscribers(event);
        }

        @Keep
        @Subscribe(sticky = true)
        public void onConnectFailedEvent(ConnectFailedEvent event) {
            manager.postEvent(event);
        }

        @Keep
        @Subscribe
        public final void onVoiceSettingsEvent(VoicePromptEvent event) {
            manager.postToSubscribers(event);
        }

        @Keep
        @Subscribe(sticky = true)
        public final void onStandbyTimerEvent(StandbyTimerEvent event) {
            manager.postEvent(event);
        }

        @Keep
        @Subscribe(sticky = true)
        public final void onFirmwareVersionEvent(FirmwareVersionEvent event) {
            manager.postEvent(event);
        }

        @Keep
        @Subscribe(sticky = true)
        public final void onSerialNumberEvent(SerialNumberEvent event) {
            manager.postEvent(event);
        }
    }

    /**
     * Used by getBmapInterface when BmapConnection has no interface, so command calls go to
     * logMissingInterface instead of dereferencing null.
     */
    static final class FallbackBmapInterface {
        //Dynamic proxy implementation. Every call is logged and returns null.
        static final DeviceApi fallbackInterface = (DeviceApi) Proxy.newProxyInstance(
                FallbackBmapInterface.class.getClassLoader(),
                new Class[]{ DeviceApi.class },
                (proxy, method, args) -> logMissingInterface());

        private static Object logMissingInterface() {
            // When ConnectionChecker.isCharging reports true, a new RuntimeException is logged
            // with the message so the stack trace of the call appears in the log.
            if (ConnectionChecker.isCharging()) {
                Timber.d(new RuntimeException(), "No BmapInterface");
            } else {
                Timber.d("No BmapInterface");
            }
            return null;
        }
    }
}
