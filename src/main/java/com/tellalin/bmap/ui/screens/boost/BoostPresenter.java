/*
 * Shows the boost state of the connected hearing device and sends boost settings to it.
 * applyScannedDevices makes sure a device manager is set through initObservable, finds the scan
 * entry whose address matches the connected device and shows boost on or off, or shows boost off
 * with an error when nothing is connected. setBoost starts the presenter, cancels any pending
 * send, waits for the first emission of observeDevice, sends the setting and stops again. The
 * constants hold the integer payloads of the three boost settings, with -1 for none.
 */
package com.tellalin.bmap.ui.screens.boost;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.ConnectedDevicePresenter;
import com.tellalin.bmap.ui.service.BoostInfo;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class BoostPresenter extends ConnectedDevicePresenter<BoostPresenter.BoostView> {
    public static int noBoost = -1;
    public static int lowBoostPayload = HearingAssistancePackets.BoostEqSetting.ZERO.getPayload();
    public static int midBoostPayload = HearingAssistancePackets.BoostEqSetting.ONE.getPayload();
    public static int highBoostPayload = HearingAssistancePackets.BoostEqSetting.TWO.getPayload();
    /**
     * Static, so it is shared by every instance: each setBoost call cancels whichever send is
     * still waiting, even one started by another presenter.
     */
    private static Subscription boostSubscription;

    public BoostPresenter(BoostView view) {
        super(view);
    }

    /**
     * Shows whether boost is on for the connected device, looked up by its address among the
     * scanned devices. Shows the boost error when no device is connected.
     */
    public void applyScannedDevices(List<BoostInfo> scannedBoseDevices) {
        // Short-circuit order matters: initObservable runs only when isDeviceConnected is true,
        // and it may fill connectedDevice from the active manager.
        if (isDeviceConnected() && initObservable()) {
            BoostInfo scannedDevice = null;
            if (scannedBoseDevices != null && !scannedBoseDevices.isEmpty()) {
                String connectedMac = connectedDevice.getFormattedMacAddress();
                for (BoostInfo b : scannedBoseDevices) {
                    // Only entries flagged connected count, and addresses compare
                    // case-insensitively. A null or empty list leaves scannedDevice null, so boost
                    // shows off.
                    if (b.connected && b.device.getAddress().equalsIgnoreCase(connectedMac)) {
                        scannedDevice = b;
                        break;
                    }
                }
            }

            // Boost shows as on when boost mode is on and enabled in the view,
            // or when ANC is on
            Boolean isBoostOn = scannedDevice != null &&
                    scannedDevice.boostOn != null ? scannedDevice.boostOn : false;
            // A missing entry or a null flag counts as false.
            Boolean isANCOn = scannedDevice != null &&
                    scannedDevice.ancOn != null ? scannedDevice.ancOn : false;
            if ((isBoostOn && view.isBoostEnabled()) || isANCOn) {
                view.showBoostOn();
            } else {
                view.showBoostOff();
            }
        } else {
            showDisconnected();
        }
    }

    /**
     * selection is cast to a byte for BoostEqSetting.of, so it has to be one of the payload values
     * above, such as midBoostPayload.
     */
    public void setBoost(int selection) {
        // This start() pairs with the stop() in both the success and the error handler, so each
        // call runs one start and stop cycle.
        start();
        if (boostSubscription != null) {
            boostSubscription.unsubscribe();
        }

        // Waits for the device, at most 10 seconds, before sending the boost setting
        boostSubscription = observeDevice()
                .take(1)
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribe(d -> {
                            connectedDevice.setBoostEq(HearingAssistancePackets.BoostEqSetting.of((byte) selection));
                            stop();
                        },
                        t -> {
                            // A timeout after 10 seconds or any error from observeDevice lands
                            // here: boost shows off with the error, then the presenter stops.
                            showDisconnected();
                            stop();
                        });
    }

    private void showDisconnected() {
        view.showBoostOff();
        view.showBoostError();
    }

    private boolean initObservable() {
        if (connectedDevice == null) {
            // getActiveManager may return null, which makes applyScannedDevices show the
            // disconnected state.
            connectedDevice = (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
            if (connectedDevice == null) {
                return false;
            }
        }
        return true;
    }

    public interface BoostView extends ConnectedDevicePresenter.ConnectedDeviceView {
        void showBoostOn();
        void showBoostOff();
        void showBoostError();
        boolean isBoostEnabled();
    }
}
