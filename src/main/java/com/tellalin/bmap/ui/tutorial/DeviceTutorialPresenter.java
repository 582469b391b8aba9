/*
 * Drives a device tutorial: it reacts to page changes, decides whether to show a popup, picks an
 * ear-specific overlay title, chooses the closing screen and renames the headphones. A
 * DonDoffPresenter built in the constructor reports which ears are in. It is started on device
 * connection and stopped in stop, in both cases only while the view reports its popup visible. The
 * hearing-assistance config is read once in the constructor and fixes the version, the
 * legacy-version gate for the popup and the presets shown later. The two name methods fill
 * connectedDevice lazily from the active manager.
 */
package com.tellalin.bmap.ui.tutorial;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.ConnectedDevicePresenter;
import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.util.VersionChecks;
import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.callbacks.ConnectionHandler;
import com.tellalin.bmap.ui.callbacks.HeadphoneNameHolder;
import com.tellalin.bmap.ui.callbacks.Resettable;
import com.tellalin.bmap.ui.callbacks.ToggleCallback;
import com.tellalin.bmap.ui.hearing.HearingAssistancePresenter;
import com.tellalin.bmap.ui.features.DonDoffPresenter;

import io.intrepid.bose_bmap.model.BmapConnection;

public class DeviceTutorialPresenter extends ConnectedDevicePresenter<DeviceTutorialPresenter.DeviceTutorialView>
        implements HeadphoneNameHolder, HearingAssistancePresenter.HearingAssistanceContract {

    /**
     * This field is private and static, so it is shared by every instance. This class never
     * assigns it, so it keeps its default 0 and the popup check matches page 0 only.
     */
    private static int popupTutorialIndex;

    private final boolean usePresetsFallback;

    private final String hearingAssistanceVersion;
    private final boolean supportsHearingAssistance;
    private final ConnectionHandler settings;
    private final boolean presetsAvailable;
    private final Presets presets;
    private DonDoffPresenter donDoffChecker;
    private boolean started = false;

    /**
     * hasShownPopup is set from outside through setHasShownPopup. popupShown is set internally so
     * that showTutorialPopup runs at most once per presenter, even while shouldShowPopup keeps
     * returning true.
     */
    private boolean hasShownPopup = false;
    private boolean popupShown = false;

    public DeviceTutorialPresenter(DeviceTutorialView view, HearingAssistanceConfig hearingAssistanceConfig,
                                   boolean usePresetsFallback, ConnectionHandler settings) {
        super(view);
        // The DonDoffPresenter gets this view and this presenter, and its ear-in flags feed
        // disconnect and releaseSubscriber.
        donDoffChecker = new DonDoffPresenter(view, this, true);
        hearingAssistanceVersion = hearingAssistanceConfig.getHearingAssistanceVersion();
        // The popup gate is true only when VersionChecks.isLegacyVersion accepts the configured
        // version.
        supportsHearingAssistance = VersionChecks.isLegacyVersion(hearingAssistanceVersion);
        presetsAvailable = hearingAssistanceConfig.isEnabled();
        presets = hearingAssistanceConfig.getPresets();
        this.usePresetsFallback = usePresetsFallback;
        this.settings = settings;
    }

    @Override
    public void start() {
        super.start();
        started = true;
    }

    @Override
    public void stop() {
        // The checker is stopped before super.stop, under the same popup-visible condition that
        // onDeviceConnected uses to start it.
        if (view.isPopupVisible()) {
            donDoffChecker.stop();
        }
        super.stop();
        started = false;
    }

    @Override
    protected void onDeviceConnected() {
        super.onDeviceConnected();

        if (view.isPopupVisible()) {
            donDoffChecker.start();
        }
    }

    public void onPageChanged(int index, int lastIndex) {
        // Page 0 is tested first, so it always shows Next. With lastIndex 4, index 3 shows
        // Previous, and indexes 1 and 2 show the ear prompt.
        if (index == 0) {
            view.showTutorialNext();
        } else {
            if (index != lastIndex - 1) {
                view.showEarPrompt();
            } else {
                view.showTutorialPrevious();
            }
        }
    }

    public boolean shouldShowPopup(int index) {
        // All five conditions must hold. If both ears report in, releaseSubscriber returns true
        // and the popup is suppressed.
        if (index == popupTutorialIndex
                && view.isPopupVisible()
                && !hasShownPopup
                && !releaseSubscriber()
                && supportsHearingAssistance) {
            if (!popupShown) {
                popupShown = true;
                view.showTutorialPopup();
            }
            return true;
        } else {
            return false;
        }
    }

    public void onPopupResult(int which) {
        // Only 0 dismisses. Any other value, including negatives, opens the world volume tutorial.
        if (which == 0) {
            view.dismissTutorialPopup();
        } else {
            view.showWorldVolumeTutorial();
        }
    }

    public void setHasShownPopup(boolean shown) {
        hasShownPopup = shown;
    }

    public void disconnect() {
        boolean leftIn = donDoffChecker.getIsDonDoffLeftEarIn();
        boolean rightIn = donDoffChecker.getIsDonDoffRightEarIn();

        int text = AppResources.MarketingNames.don_doff_tutorial_overlay_title_both_ears;

        // Left ear in gives the right-ear title, right ear in gives the left-ear title, and
        // neither gives the both-ears title. With both ears in, the left branch wins and the
        // right-ear title is shown.
        if (leftIn) {
            text = AppResources.MarketingNames.don_doff_tutorial_overlay_title_right_ear;
        } else if (rightIn) {
            text = AppResources.MarketingNames.don_doff_tutorial_overlay_title_left_ear;
        }

        view.showTitle(text);
    }

    public void initObservable() {
        // The order of choices is: presets screen when the config is enabled, otherwise the
        // config's presets when the fallback flag is set, otherwise finish the tutorial.
        if (presetsAvailable) {
            view.showPresetsScreen();
        } else {
            if (usePresetsFallback) {
                view.showPresets(presets);
            } else {
                view.finishTutorial();
            }
        }
    }

    /**
     * Returns true only when both ears report in.
     */
    private boolean releaseSubscriber() {
        return (donDoffChecker.getIsDonDoffLeftEarIn() && donDoffChecker.getIsDonDoffRightEarIn());
    }

    @Override
    public void setHeadphoneNameAndUpdate(String name) {
        // The active manager is cast and cached in connectedDevice. With no manager, item 3 gets a
        // placeholder name and nothing is renamed.
        if (connectedDevice == null) {
            connectedDevice = (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
            if (connectedDevice == null) {
                view.onItemUpdated(3, "Sample Headset");
                return;
            }
        }

        // The new name goes to the manager first. With no active connection, only item 3 is
        // refreshed from the manager. Otherwise the connected device is renamed too, a scan
        // starts, the view resets and the presets are shown.
        connectedDevice.setNewName(name);
        if (BmapConnection.getActiveConnectedDevice() == null) {
            view.onItemUpdated(3, connectedDevice.getCurrentName());
            return;
        }

        BmapConnection.getActiveConnectedDevice().setDeviceName(name);
        settings.startScan();
        view.reset();
        view.showPresets(presets);
    }

    @Override
    public String getHeadphoneName() {
        // Uses the same lazy lookup as setHeadphoneNameAndUpdate, so calling either method also
        // fills the value that getDevice returns.
        if (connectedDevice == null) {
            connectedDevice = (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
        }
        if (connectedDevice == null) {
            // the device is unavailable, so we return a null.
            return null;
        }
        return connectedDevice.getCurrentName();
    }

    @Override
    public String getHearingAssistanceVersion() {
        return hearingAssistanceVersion;
    }

    @Override
    public BmapManager.HearingAssistanceActions getDevice() {
        // Returns the inherited connectedDevice field as it is, possibly null until a name method
        // or the parent class has filled it.
        return connectedDevice;
    }

    @Override
    public BmapManager getBmapManager() {
        return manager;
    }

    public interface DeviceTutorialView extends ConnectedDeviceView, ToggleCallback, Resettable,
            DonDoffPresenter.DonDoffView {
        void showTitle(int resId);

        void showPresets(Presets presets);

        void showEarPrompt();

        void showTutorialNext();

        void showTutorialPrevious();

        void showTutorialPopup();

        void dismissTutorialPopup();

        void showWorldVolumeTutorial();

        boolean isPopupVisible();

        void showPresetsScreen();

        void finishTutorial();
    }
}
