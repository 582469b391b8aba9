/*
 * Keeps one scanned device together with whether hearing assistance is enabled on it and whether
 * tapping is disabled. updateDevice stores the device, tells the listener whether hearing
 * assistance is on or off and records the same flag. The image and name getters look up resources
 * for the stored device, so they need updateDevice to have run first.
 */
package com.tellalin.bmap.ui.screens.pairing;

import com.tellalin.bmap.ui.util.DeviceNameUtils;
import com.tellalin.bmap.ui.util.ProductModel;

import io.intrepid.bose_bmap.model.ScannedDevice;

public class HearingAssistanceState {

    private ScannedDevice scannedDevice;
    private boolean hearingAssistanceOn;
    /**
     * Starts false and changes only through setDisabledToTap.
     */
    private boolean disabledToTap = false;
    private HearingAssistanceListener listener;

    public HearingAssistanceState(HearingAssistanceListener listener) {
        this.listener = listener;
    }

    public void updateDevice(ScannedDevice scannedDevice) {
        this.scannedDevice = scannedDevice;
        if (ProductModel.isHearingAssistanceEnabled(scannedDevice)) {
            // The listener is called before the flag is stored, so isHearingAssistanceOn still
            // returns the old value inside the callback.
            listener.onHearingAssistanceOn();
            hearingAssistanceOn = true;
        } else {
            listener.onHearingAssistanceOff();
            hearingAssistanceOn = false;
        }
    }

    public boolean isHearingAssistanceOn() {
        return hearingAssistanceOn;
    }

    public int getProductImageResId() {
        return ProductModel.productImageIdFromDevice(scannedDevice);
    }

    public int getProductShortNameResId() {
        return DeviceNameUtils.getMarketingNameRes(scannedDevice);
    }

    public ScannedDevice getScannedBoseDevice() {
        return scannedDevice;
    }

    public void setDisabledToTap(boolean disabledToTap) {
        this.disabledToTap = disabledToTap;
    }

    public boolean isDisabledToTap() {
        return disabledToTap;
    }

    public interface HearingAssistanceListener {
        void onHearingAssistanceOn();
        void onHearingAssistanceOff();
    }
}
