/*
 * Presenter for hearing assistance settings. It remembers the latest algorithm-control payload
 * that the superclass delivers, and sends that payload back with an on/off flag when the user
 * toggles hearing assistance. Both the enabled and the disabled callbacks unsubscribe the
 * inherited model.
 */
package com.tellalin.bmap.ui.devices3;

import com.tellalin.bmap.ui.hearing.DevicePresenter;
import com.tellalin.bmap.ui.hearing.HearingAssistancePresenter;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class HearingAssistanceSettingsPresenter extends HearingAssistancePresenter<DevicePresenter.ViewContract, HearingAssistanceSettingsPresenter.View2> {
    /**
     * Holds the last payload received. It is null until the first packet arrives, and
     * setHearingAssistance passes it on as it is.
     */
    protected HearingAssistancePackets.AlgorithmControlPayload settings;

    public HearingAssistanceSettingsPresenter(DevicePresenter.ViewContract parent, View2 targetView) {
        super(parent, targetView);
    }

    @Override
    protected void onHearingAssistanceDisabled() {
        model.unsubscribe();
    }

    @Override
    protected void onHearingAssistanceEnabled() {
        model.unsubscribe();
    }

    public void setHearingAssistance(boolean hearingAssistanceEnabled) {
        getDevice().setAlgorithmControl(hearingAssistanceEnabled, settings);
    }

    @Override
    protected void onHearingAssistancePacket(HearingAssistancePackets.AlgorithmControlPayload data) {
        super.onHearingAssistancePacket(data);
        // Stored after the superclass has handled the packet, so later toggles reuse the newest
        // settings.
        this.settings = data;
    }

    public interface View2 extends HearingAssistancePresenter.HearingAssistanceContract {
        void unsubscribe();

        boolean hasFunctionBlock();

        boolean isFitAlgorithmAvailable();

        void enableFitAlgorithm();
    }
}
