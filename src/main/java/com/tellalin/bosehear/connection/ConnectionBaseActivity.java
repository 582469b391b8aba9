/*
 * Base activity for screens that connect to a device. It turns an AbstractConnectPresenter's
 * connection outcomes into navigation and analytics events. Each resume asks the presenter to
 * reconnect to the last device; success opens the connected screen with the device's presets and
 * logs them, while failure or pairing mode returns to the search screen. Connector is the
 * ConnectionHandler handed to presenters: it schedules delayed work on a Handler, stores and
 * clears a device name per MAC address in preferences, and records MAC addresses of devices
 * connected before. Subclasses must set the presenter field before onResume runs.
 */
package com.tellalin.bosehear.connection;

import android.content.Intent;
import android.os.Handler;
import android.util.Pair;

import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.battery.BatteryWorker;
import com.tellalin.bmap.ui.callbacks.ConnectionHandler;
import com.tellalin.bmap.ui.connect.base.AbstractConnectPresenter;
import com.tellalin.bmap.ui.util.BoostNotifier;
import com.tellalin.bmap.ui.util.DeviceNameUtils;
import com.tellalin.bmap.ui.util.Injector;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bmap.ui.util.ProductModel;
import com.tellalin.bosehear.NavigationActivity;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.home.ConnectedToHeadphoneActivity;
import com.tellalin.bosehear.searching.SearchingActivity;
import com.tellalin.bosehear.utils.LabelFormatter;

import io.intrepid.bose_bmap.model.BaseBoseDevice;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.ScannedDevice;
import io.intrepid.bose_bmap.model.enums.ProductType;

import java.util.HashSet;
import java.util.Set;

public abstract class ConnectionBaseActivity<P extends AbstractConnectPresenter<?, ?>>
                extends NavigationActivity<P>
                implements AbstractConnectPresenter.ConnectView {

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen triggers another reconnect attempt.
        presenter.connectToLastDevice();
    }

    @Override
    public void addDevice(ScannedDevice device) {
    }

    @Override
    public boolean isSupportedDevice(BaseBoseDevice device) {
        // A device is accepted if it is headphones, is hearing-assistance enabled, or
        // the presenter supports it. It is always rejected when isLeviSlave is true. Because
        // of short-circuiting, the presenter check runs only when the first two checks fail.
        return (device.getProductType().equals(ProductType.HEADPHONES)
                        || ProductModel.isHearingAssistanceEnabled(device)
                        || presenter.isSupportedDevice(device))
                && !presenter.isLeviSlave(device);
    }

    @Override
    public void updateDeviceInfo(HearingAssistanceConfig hearingAssistanceConfig) {
    }

    @Override
    public void showDeviceInfo(HearingAssistanceConfig hearingAssistanceConfig) {
        // The new screen is started before this task is cleared, and logging comes last, reading
        // the connection that is now active.
        Presets presets = hearingAssistanceConfig.getPresets();
        startActivity(ConnectedToHeadphoneActivity.createIntent(this, presets));
        finishAffinity();
        logConnectionSuccess(presets);
    }

    private void logConnectionSuccess(Presets presets) {
        // Each parameter is a label and value pair. Only the directionality value is turned into a
        // label, and the rest are passed as read.
        EventLogger.get().logEventWithParams("Connection Success",
                new Pair<>("device name",
                        BmapConnection.getActiveConnectedDevice().getDeviceName()),
                new Pair<>("directivity",
                        LabelFormatter.getAwarenessLabel(presets.directionality.get())),
                new Pair<>("balance",
                        presets.sensitivity),
                new Pair<>("treble/bass",
                        presets.window.lowGain),
                new Pair<>("world volume",
                        presets.window.frequency),
                new Pair<>("firmware version",
                        BmapConnection.getActiveConnectedDevice().getCurrentFirmwareVersion()),
                new Pair<>("serial number",
                        BmapConnection.getActiveConnectedDevice().getSerialNumber()),
                new Pair<>("auto-connect",
                        presenter.isAutoConnect()),
                new Pair<>("new pairing",
                        presenter.isFirstTimePairing()));
    }

    @Override
    public void showConnectionFailed() {
        startActivity(new Intent(this, SearchingActivity.class));
        finishAffinity();
    }

    @Override
    public void showPairingMode() {
        Intent intent = new Intent(this, SearchingActivity.class);
        // Unlike showConnectionFailed, this adds a boolean extra to the search screen's intent.
        intent.putExtra("_manual_disconnect_intent_", true);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void closeScreen() {
        EventLogger.get().logEventWithParams("Device Disconnect",
                new Pair<>("source", "hardware"));
    }

    @Override
    public void showConnecting() {
        // When a connection starts, periodic battery work and the boost notification are both
        // cancelled.
        BatteryWorker.cancelPeriodicWork(this);
        BoostNotifier.cancelBoostNotification(this);
    }

    public class Connector implements ConnectionHandler {

        /**
         * The Handler binds to the looper of the thread that creates the Connector, so delayed
         * actions run there.
         */
        private Handler handler = new Handler();
        /**
         * Stays null until startScan finds an active device, and keeps the last MAC address after
         * that device is gone.
         */
        private String connectedMacAddress;

        @Override
        public void postDelayed(Runnable action, long delayMillis) {
            handler.postDelayed(action, delayMillis);
        }

        @Override
        public void removeCallbacks(Runnable action) {
            handler.removeCallbacks(action);
        }

        @Override
        public String getConnectedDeviceName() {
            // Reads the name stored under this MAC address's key, falling back to the default name
            // resource.
            return PrefsHelper.getString(ConnectionBaseActivity.this,
                    DeviceNameUtils.deviceNameKey(connectedMacAddress),
                    getString(R.string.bose_hearphones));
        }

        @Override
        public void startScan() {
            // Without an active device, this clears the name stored for the last remembered MAC
            // address. With one, it remembers that device's address and stores its current name.
            ConnectedBoseDevice connectedDevice = BmapConnection.getActiveConnectedDevice();
            if (connectedDevice == null) {
                DeviceNameUtils.clearDeviceName(ConnectionBaseActivity.this, connectedMacAddress);
                return;
            }

            connectedMacAddress = connectedDevice.getFormattedMacAddress();
            String deviceName = connectedDevice.getDeviceName();
            DeviceNameUtils.putDeviceName(ConnectionBaseActivity.this, connectedMacAddress,
                    deviceName);
        }

        @Override
        public void stopScan() {
            // Clears only when an address was recorded by startScan.
            if (connectedMacAddress != null) {
                DeviceNameUtils.clearDeviceName(ConnectionBaseActivity.this, connectedMacAddress);
            }
        }

        @Override
        public void release() {
            ConnectedBoseDevice connectedDevice = BmapConnection.getActiveConnectedDevice();
            if (connectedDevice == null) {
                return;
            }

            // The stored set is read, extended and written back, and adding an address already in
            // the set leaves it unchanged.
            Set<String> set = PrefsHelper.getStringSet(ConnectionBaseActivity.this,
                    "SHARED_PREF_PREVIOUSLY_CONNECTED_MAC_ADDRESSES",
                    new HashSet<>());
            set.add(connectedDevice.getFormattedMacAddress());
            PrefsHelper.setStringSet(ConnectionBaseActivity.this,
                    "SHARED_PREF_PREVIOUSLY_CONNECTED_MAC_ADDRESSES", set);
        }

        @Override
        public Presets bindSubscription(final Presets presets) {
            // If no Injector is registered for Presets, the presets are returned unchanged;
            // otherwise the injector's wrapped result is returned.
            Injector injector = Injector.get(ConnectionBaseActivity.this, Presets.class);
            if (injector == null) {
                return presets;
            }

            Presets wrapper = (Presets) injector.apply(presets);
            return wrapper;
        }
    }
}
