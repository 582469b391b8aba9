/*
 * Asks the attached device once for its hearing-assistance function version and derives capability
 * flags from it. start takes at most one value, drops the subscription at PAUSE, and turns an
 * error or ten seconds of silence into "0.0.0"; onVersionReceived then records the version, sets
 * both flags through VersionChecks and forwards the string to model.
 */
package com.tellalin.bmap.ui.devices3;

import static com.trello.rxlifecycle.android.ActivityEvent.PAUSE;

import com.tellalin.bmap.rx.util.VersionChecks;
import com.tellalin.bmap.ui.hearing.DevicePresenter;
import com.tellalin.bmap.ui.hearing.ManagerProvider;

import java.util.concurrent.TimeUnit;

public class HearingAssistanceVersionPresenter extends DevicePresenter<DevicePresenter.ViewContract, HearingAssistanceVersionPresenter.HearingAssistanceVersionView> {

    private boolean hasFunctionVersion = false;
    private boolean hasFunctionBlock = false;

    /**
     * Holds "0.0.0" until a reply or failure arrives, the same value used as the fallback on
     * error.
     */
    private String hearingAssistanceVersion = "0.0.0";

    public HearingAssistanceVersionPresenter(ViewContract viewContract, HearingAssistanceVersionView view) {
        super(viewContract, view);
    }

    @Override
    public void start() {
        super.start();
        if (getDevice() != null) {
            getDevice().getHearingAssistanceFunctionVersion()
                    .compose(view.bindUntilEvent(PAUSE))
                    .take(1)
                    .timeout(10000L, TimeUnit.MILLISECONDS)
                    .subscribe(
                            version -> onVersionReceived(version),
                            error -> {
                                onVersionReceived("0.0.0");
                            }
                    );
        }
    }

    /**
     * Both flags are recomputed on every call, so a later start can replace the results of an
     * earlier reply.
     */
    private void onVersionReceived(String version) {
        hearingAssistanceVersion = version;
        hasFunctionVersion = VersionChecks.isLegacyVersion(version);
        hasFunctionBlock = VersionChecks.isFirmwareCompatible(version);
        this.model.setHearingAssistanceVersion(version);
    }

    public String getHearingAssistanceFunctionBlockVersion() {
        return hearingAssistanceVersion;
    }

    public boolean hasFunctionBlock() {
        return hasFunctionBlock;
    }

    public interface HearingAssistanceVersionView extends ManagerProvider {

        void setHearingAssistanceVersion(String version);
    }
}
