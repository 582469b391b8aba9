/*
 * Keeps the boost EQ level and the per-ear state of the current device in step with the view.
 * Boost values come from device byte events or from setBoostLevel and pass through updateBoostEq,
 * which skips a value whose payload matches the stored one; applyBoostEq then draws them.
 * onDeviceListChanged finds the paired entry for this device's address and derives the two ear
 * flags. When the flags change, setEarStates redraws the ear state and then the boost state. Every
 * view call reads isLeftEarOnly and isRightEar, so the right-ear flag takes precedence over the
 * left.
 */
package com.tellalin.bmap.ui.features;

import static com.trello.rxlifecycle.android.ActivityEvent.PAUSE;

import com.tellalin.bmap.ui.hearing.DevicePresenter;
import com.tellalin.bmap.ui.hearing.ManagerProvider;
import com.tellalin.bmap.ui.service.BoostInfo;

import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceByteEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.BoostEqSetting;

import java.util.List;
import java.util.Objects;

public class HearingBoostPresenter extends
        DevicePresenter<HearingBoostPresenter.HearingAssistanceView, ManagerProvider> {
    /**
     * Null until the first onDeviceListChanged; the accessors below treat null as false.
     */
    private Boolean leftEar;
    private Boolean rightEar;

    /**
     * Current boost EQ setting.
     */
    private BoostEqSetting boostEq;

    public HearingBoostPresenter(HearingAssistanceView hearingAssistanceView, ManagerProvider screen) {
        super(hearingAssistanceView, screen);
    }

    @Override
    public void start() {
        super.start();

        getBmapManager().observeType(HearingAssistanceByteEvent.class)
            .compose(view.bindUntilEvent(PAUSE))
            .map(hearingAssistanceByteEvent -> BoostEqSetting.of(hearingAssistanceByteEvent.getPayload()))
                .subscribe(this::updateBoostEq);

        // Redraws whatever value setBoostEq stored before start, so the view shows it without
        // waiting for a device event.
        applyBoostEq(boostEq);
    }

    public void updateBoostEq(BoostEqSetting eq) {
        // When nothing is stored yet, the value always applies; otherwise only a differing payload
        // triggers a redraw.
        if (boostEq == null || boostEq.getPayload() != eq.getPayload()) {
            applyBoostEq(eq);
        }
    }

    public void setBoostEq(BoostEqSetting eq) {
        boostEq = eq;
    }

    public BoostEqSetting getBoostEq() {
        return boostEq;
    }

    private void applyBoostEq(BoostEqSetting eq) {
        boostEq = eq;

        int boostState = getBoostLevel();
        // Payloads other than the three known settings give -1 and leave the view unchanged.
        if (boostState >= 0) {
            view.showBoostState(isLeftEarOnly(), isRightEar(), boostState);
        }
    }

    private int getBoostLevel() {
        if (boostEq.getPayload() == BoostEqSetting.ZERO.getPayload()) {
            return 0;
        } else if (boostEq.getPayload() == BoostEqSetting.ONE.getPayload()) {
            return 1;
        } else if (boostEq.getPayload() == BoostEqSetting.TWO.getPayload()) {
            return 2;
        } else {
            return -1;
        }
    }

    public void onDeviceListChanged(List<BoostInfo> pairedDevices) {
        if (getDevice() == null) { return; }

        BoostInfo connectedDevice = null;

        if (pairedDevices != null && !pairedDevices.isEmpty()) {
            String address = getDevice().getFormattedMacAddress();
            for (BoostInfo info : pairedDevices) {
                // Addresses are compared ignoring case, and the first connected match wins.
                if (info.connected && info.device.getAddress().equalsIgnoreCase(address)) {
                    connectedDevice = info;
                    break;
                }
            }
        }

        // With no connected match, both flags are false. When a match has a null field, the value
        // currently derived by the accessor is kept. Example: ancOn null, left previously true,
        // right false, boost supported keeps left as true.
        Boolean leftEar = connectedDevice == null ? Boolean.FALSE : connectedDevice.ancOn != null ? connectedDevice.ancOn : isLeftEarOnly();
        Boolean rightEar = connectedDevice == null ? Boolean.FALSE : connectedDevice.boostOn != null ? connectedDevice.boostOn : isRightEar();

        if (earStatesChanged(leftEar, rightEar)) {
            setEarStates(leftEar, rightEar);
        }
    }

    /**
     * Stores the new ear states and refreshes the UI.
     */
    protected void setEarStates(Boolean leftEar, Boolean rightEar) {
        this.leftEar = leftEar;
        this.rightEar = rightEar;
        // The view is cleared before the new flags are shown, and the boost state is redrawn
        // afterwards so it reflects them.
        view.clearEarState();
        view.showEarStates(isLeftEarOnly(), isRightEar());
        applyBoostEq(boostEq);
    }

    public void applyBoost() {
        view.applyBoostState(isLeftEarOnly(), isRightEar(), getBoostLevel());
    }

    public boolean isRightEar() {
        return rightEar != null && rightEar;
    }

    public boolean isLeftEarOnly() {
        // Example: when right is true this returns false whatever left is; left true with right
        // false returns true only if the view reports boost support.
        return !isRightEar()
                && leftEar != null
                && leftEar
                && view.isBoostSupported();
    }

    /**
     * Apply level 0, 1 or 2.
     */
    public void setBoostLevel(int level) {
        BoostEqSetting eq;
        switch (level) {
            case 1:
                eq = BoostEqSetting.ONE;
                break;

            case 2:
                eq = BoostEqSetting.TWO;
                break;

            case 0:
            // Any level other than 1 or 2, including negative values, maps to ZERO.
            default:
                eq = BoostEqSetting.ZERO;
        }

        updateBoostEq(eq);
    }

    private boolean earStatesChanged(boolean leftEar, boolean rightEar) {
        // The arguments arrive unboxed, so a null stored flag compares unequal and the first call
        // always reports a change.
        return !Objects.equals(this.leftEar, leftEar) || !Objects.equals(this.rightEar, rightEar);
    }

    public interface HearingAssistanceView extends ViewContract {
        void showEarStates(boolean isLeftEarOnly, boolean isRightEar);
        void showBoostState(boolean isLeftEarOnly, boolean isRightEar, int level);

        void applyBoostState(boolean isLeftEarOnly, boolean isRightEar, int level);
        void showBoostHint();
        void hideBoostHint();
        void clearEarState();
        boolean isBoostSupported();
    }
}
