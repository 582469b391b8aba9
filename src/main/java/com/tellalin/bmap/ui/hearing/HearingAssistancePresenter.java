/*
 * Decides from the model's version whether hearing-assistance control applies. When it does and a
 * device is attached, start listens for algorithm-control payloads until pause and then requests
 * one. Each payload's active bit routes to the enabled or disabled hook. Subclasses implement both
 * hooks.
 */
package com.tellalin.bmap.ui.hearing;

import com.tellalin.bmap.rx.util.VersionChecks;
import com.tellalin.bmap.ui.util.ByteUtils;

import io.intrepid.bose_bmap.event.external.hearing.HearingAssistancePayloadEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public abstract class HearingAssistancePresenter<S extends DevicePresenter.ViewContract,
        P extends HearingAssistancePresenter.HearingAssistanceContract>
        extends DevicePresenter<S, P> {

    public interface HearingAssistanceContract extends ManagerProvider {
        String getHearingAssistanceVersion();
    }

    protected boolean hearingAssistanceActive = false;
    protected boolean hearingAssistanceSupported = false;

    public HearingAssistancePresenter(S view, P model) {
        super(view, model);
    }

    @Override
    public void start() {
        super.start();

        // Recomputed on every start from the model's current version, so a version change is
        // picked up at the next start.
        hearingAssistanceSupported = VersionChecks.isLegacyVersion(model
                .getHearingAssistanceVersion());

        // Either condition failing, unsupported version or no device, goes straight to the
        // disabled hook without subscribing.
        if (hearingAssistanceSupported && getDevice() != null) {
            getBmapManager().observeType(HearingAssistancePayloadEvent.class)
                    .compose(view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE))
                    .map(HearingAssistancePayloadEvent::getPayload)
                    .subscribe((rx.functions.Action1<HearingAssistancePackets.AlgorithmControlPayload>) this::onHearingAssistancePacket);

            // Sent only after the payload subscription exists, so the reply is handled by
            // onHearingAssistancePacket.
            getDevice().getAlgorithmControl();
        } else {
            onHearingAssistanceDisabled();
        }
    }

    protected void onHearingAssistancePacket(HearingAssistancePackets.AlgorithmControlPayload payload) {
        // Bit 6 of the payload bytes, read through ByteUtils.getBit, sets the active flag that
        // isHearingAssistanceActive reports before either hook runs.
        hearingAssistanceActive = ByteUtils.getBit(payload.getPayload(), 6);

        if (hearingAssistanceActive) {
            onHearingAssistanceEnabled();
        } else {
            onHearingAssistanceDisabled();
        }
    }

    protected abstract void onHearingAssistanceEnabled();
    protected abstract void onHearingAssistanceDisabled();

    public boolean isHearingAssistanceActive() {
        return hearingAssistanceActive;
    }

    public boolean isHearingAssistanceSupported() {
        return hearingAssistanceSupported;
    }
}
