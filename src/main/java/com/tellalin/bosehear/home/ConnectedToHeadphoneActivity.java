/*
 * Drives the connected home screen through a presenter that it creates in onCreate. The presenter
 * calls back into the view methods here to show the device's state. The fragments and bottom
 * sheets hosted here reach the presenter through the host methods, and the results of the mode and
 * fit help screens are routed to it in onActivityResult. A PresetsComponent is registered as this
 * screen's Presets injector from onCreate to onDestroy. It caches the world volume and tone the
 * volume fragment reports and lays them over the presets it hands on, and showDeviceInfo clears
 * that cache when a new config arrives. Preferences hold the rate-overlay connect count and the
 * once-only flags for the new feature tutorial and the bubbles.
 */
package com.tellalin.bosehear.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.hearing.DeviceConnectionPresenter;
import com.tellalin.bmap.ui.hearingassist.HearingAssistancePresenter;
import com.tellalin.bmap.ui.service.BoostService;
import com.tellalin.bmap.ui.util.Injector;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bmap.ui.util.ProgressRingDrawable;
import com.tellalin.bmap.ui.util.SupportHelper;
import com.tellalin.bosehear.NavigationController;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.alerts.AlertScreenHolder;
import com.tellalin.bosehear.connection.ConnectionBaseActivity;
import com.tellalin.bosehear.feature.NewFeatureActivity;
import com.tellalin.bosehear.firmware.FirmwareUpdatingActivity;
import com.tellalin.bosehear.firmware.ProductUpdateFragment;
import com.tellalin.bosehear.fitflow.FitHelpActivity;
import com.tellalin.bosehear.modes.create.NewModeActivity;
import com.tellalin.bosehear.modes.mymodes.MyModesActivity;
import com.tellalin.bosehear.modes.overwrite.OverwriteModeActivity;
import com.tellalin.bosehear.settings.SettingsActivity;
import com.tellalin.bosehear.utils.LabelFormatter;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

/**
 * The home screen once a device is connected: world volume and tone, the directivity, balance,
 * boost and modes buttons, the alert area and the drawer. It hosts the bottom sheets and opens the
 * mode and fit help screens for results. The current settings are registered as this screen's
 * Presets injector, so the volume fragment and the mode screens it opens see them.
 */
public class ConnectedToHeadphoneActivity extends ConnectionBaseActivity<HearingAssistancePresenter> implements
        HearingAssistancePresenter.HearingAssistanceView,
        VolumeAndToneFragment.FragmentHost,
        HeadphoneBalanceFragment.BalanceListener,
        HeadphoneDirectionFragment.DirectionListener,
        BoostFragment.BoostListener,
        NewModesFragment.ModeActions,
        AlertScreenHolder.AlertListener,
        ProductUpdateFragment.ProductUpdateHost {

    /**
     * Intent extra keys that createIntent and createTutorialIntent write and onCreate reads.
     */
    private static final String EXTRA_PRESETS = "_presets_extra_";
    private static final String EXTRA_TUTORIAL = "_from_tutorial_extra_";

    /**
     * Distinct request codes let onActivityResult tell apart the screens opened for a result.
     */
    static final int REQUEST_MY_MODES = 2001;
    static final int REQUEST_NEW_MODE = 2002;
    static final int REQUEST_OVERWRITE_MODE = 2003;
    static final int REQUEST_FIT_HELP = 2004;

    /**
     * Preference keys. PREF_BUBBLE_SHOWN is a prefix, with each bubble id appended to it in
     * isBubbleShown.
     */
    static final String PREF_RATE_CONNECT_COUNT = "_rate_overlay_connect_count_";
    static final String PREF_NEW_FEATURE_SHOWN = "_new_feature_shown_";
    static final String PREF_BUBBLE_SHOWN = "_mode_bubble_shown_";

    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be used before it.
     */
    @BindView(R.id.coordinator_layout) View mainLayout;
    @BindView(R.id.home_screen) RelativeLayout homeScreen;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.homescreen_buttons) ViewGroup bottomButtons;
    @BindView(R.id.home_screen_directionality_container) ViewGroup homeScreenDirectionalityContainer;
    @BindView(R.id.home_screen_directionality_button) ImageView directionButton;
    @BindView(R.id.home_screen_directionality_text_view) TextView directionText;
    @BindView(R.id.home_screen_balance_container) ViewGroup homeScreenBalanceContainer;
    @BindView(R.id.home_screen_balance_button) ImageView homeScreenBalanceButton;
    @BindView(R.id.home_screen_balance_info) TextView homeScreenBalanceInfo;
    @BindView(R.id.home_screen_boost_container) ViewGroup homeScreenBoostContainer;
    @BindView(R.id.home_screen_boost_button) ImageView homeScreenBoostButton;
    @BindView(R.id.home_screen_boost_text_view) TextView homeScreenBoostText;
    @BindView(R.id.home_screen_modes_container) ViewGroup homeScreenModeContainer;
    @BindView(R.id.disable_overlay) View disableOverlayView;
    @BindView(R.id.mute_overlay) View muteOverlay;
    @BindView(R.id.everyones_hearing_is_different_layout) View hearingIsDifferentScreen;
    @BindView(R.id.hearing_details_text) TextView hearingIsDifferentText;
    @BindView(R.id.navigation_drawer) DrawerLayout navigationDrawer;
    @BindView(R.id.navigation_view) NavigationView navigationView;
    @BindView(R.id.rate_bose_hear_layout) View rateBoseHearScreen;

    private AlertScreenHolder alertHolder;
    private VolumeAndToneFragment volumeFragment;
    /**
     * Non-null only from the moment the asynchronous bind in showDeviceAttached completes until
     * showDeviceDetached.
     */
    private BoostService.BoostConnection boostService;
    /**
     * Created with the activity so onCreate can register it before the presenter exists.
     */
    private final PresetsComponent presetsComponent = new PresetsComponent();
    /**
     * The presets the screen was opened with, until the device's own config replaces them.
     */
    private Presets presets;
    /**
     * The last boost level shown, handed to the boost sheet when it opens.
     */
    private int boostLevel;
    /**
     * Set by showEarsNotIn and cleared by showBothEarsIn; it decides what a tap on the alert
     * opens.
     */
    private boolean earsNotIn;

    public static Intent createIntent(Context context, Presets presets) {
        // onCreate reads this back with getParcelableExtra; without the extra, presets start as
        // null.
        return new Intent(context, ConnectedToHeadphoneActivity.class).putExtra(EXTRA_PRESETS, presets);
    }

    public static Intent createTutorialIntent(Context context, Presets presets) {
        // The tutorial flag both shows the hearing note and stops the presenter from showing the
        // new feature screen.
        return createIntent(context, presets).putExtra(EXTRA_TUTORIAL, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_to_headphone);
        // Binding needs the content view set first, and every bound view is used only after this
        // line.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        initForAccessibility(toolbar);
        setupNavigationAccessibility(toolbar);

        boolean fromTutorial = getIntent().getBooleanExtra(EXTRA_TUTORIAL, false);
        presets = getIntent().getParcelableExtra(EXTRA_PRESETS);
        // Registered before the presenter, which resolves missing presets through it.
        Injector.register(this, Presets.class, presetsComponent);

        alertHolder = new AlertScreenHolder(this, true, true);
        // The presenter receives the intent's presets and may resolve them, so the field is
        // re-read from it on the next line.
        presenter = new HearingAssistancePresenter(this, new HomeConnector(), presets);
        presets = presenter.getPresets();
        presenter.setFromTutorialDoNotShowNewFeature(fromTutorial);
        // Every creation of this screen counts one connect toward the rate overlay.
        presenter.incrementConnectCount();

        setNavigationUtil(new NavigationController(this, this, navigationDrawer, navigationView, true));
        setModeContentDescription(homeScreenModeContainer);

        // The tutorial leads here with the note that everyone's hearing is different.
        hearingIsDifferentScreen.setVisibility(fromTutorial ? View.VISIBLE : View.GONE);

        // After the activity is recreated, the fragment manager already holds the fragment, so a
        // second one is not added.
        volumeFragment = (VolumeAndToneFragment) getSupportFragmentManager().findFragmentById(R.id.volume_and_tone_container);
        if (volumeFragment == null) {
            volumeFragment = new VolumeAndToneFragment();
            // commitNow attaches the fragment synchronously, so volumeFragment is in place before
            // onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.volume_and_tone_container, volumeFragment).commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.get().logEventWithLabel(null, "Home");
        // Checked on each resume, not only on creation, so the overlay can appear on return from
        // another screen.
        presenter.maybeShowRateOverlay();
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes first because Injector.get falls back to any registered context.
        // Without this, other screens would still find this screen's component after it is
        // destroyed.
        Injector.unregister(this, Presets.class);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home item also refreshes devices before the default handling runs.
            refreshDevices();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Home is the task's root: it stays behind the screens its drawer opens. */
    @Override
    public void closeActivity() {
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer shut does it leave the screen.
        if (navigationDrawer.isDrawerOpen(navigationView)) {
            navigationDrawer.closeDrawer(navigationView);
            return;
        }
        super.onBackPressed();
    }

    // ----- buttons --------------------------------------------------------------------------

    void launchDirectionFragment() {
        new HeadphoneDirectionFragment().show(getSupportFragmentManager(), "_direction_sheet_");
    }

    void launchBalanceFragment() {
        new HeadphoneBalanceFragment().show(getSupportFragmentManager(), "_balance_sheet_");
    }

    void onBoostButtonClicked() {
        // The boost sheet opens with the presenter's ear flags and the level last shown by
        // showBoostState.
        BoostFragment.newInstance(presenter.isLeftEarOnly(), presenter.isRightEar(), boostLevel)
                .show(getSupportFragmentManager(), "_boost_sheet_");
    }

    void startModeActivity() {
        startActivityForResult(new Intent(this, MyModesActivity.class), REQUEST_MY_MODES);
    }

    void onUserUnmutedVolume() {
        volumeFragment.setGlobalMute(false);
    }

    void onContinueClick() {
        hearingIsDifferentScreen.setVisibility(View.GONE);
    }

    void disableRateOverlay() {
        // All three answers to the rate overlay store -1 as the connect count, which
        // getNumberOfConnectsForRateOverlay then reports to the presenter.
        setConnectCount(-1);
        hideRateBoseHearScreen();
    }

    void goToFeedBackScreen() {
        setConnectCount(-1);
        hideRateBoseHearScreen();
        SupportHelper.sendFeedbackEmail(this);
    }

    void goToAppStoreToRate() {
        setConnectCount(-1);
        hideRateBoseHearScreen();
        try {
            // The store URI needs an app that handles it. If none does, the same page opens as a
            // web link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    void hideRateBoseHearScreen() {
        rateBoseHearScreen.setVisibility(View.GONE);
    }

    // ----- results of the screens this one opens --------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled and other non-OK results are passed to super unhandled, so data is only read
        // on RESULT_OK.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case REQUEST_MY_MODES:
                // The My modes result is checked in order: a new-mode request, then an overwrite
                // request, then a picked mode.
                if (data.getBooleanExtra("_new_mode_", false)) {
                    launchNewMode();
                } else if (data.getBooleanExtra("_overwrite_mode_", false)) {
                    launchOverwriteMode();
                } else {
                    final Mode picked = MyModesActivity.getSelectedModeFromIntent(data);
                    if (picked != null) {
                        Mode selected = picked;
                        // Each stored mode whose id matches replaces the picked one, so the
                        // presenter gets the stored copy when one exists and the returned one
                        // otherwise.
                        for (Mode stored : ModelManager.getInstance(this, Mode.class).filter(m -> picked.getId().equals(m.getId()))) {
                            selected = stored;
                        }
                        presenter.onAppliedModeChanged(selected);
                    }
                }
                break;
            case REQUEST_NEW_MODE:
                Mode mode = NewModeActivity.getModeFromIntent(data);
                // The new-mode screen answers both a create and an edit under one request code;
                // this flag tells them apart.
                if (NewModeActivity.isNewModeResult(data)) {
                    presenter.onModeCreated(mode);
                } else {
                    presenter.onModeUpdated(mode);
                }
                break;
            case REQUEST_OVERWRITE_MODE:
                presenter.onModeUpdated(OverwriteModeActivity.modeFromIntent(data));
                break;
            case REQUEST_FIT_HELP:
                // Fit help's "turn off detection" leads to the settings that hold it.
                openActivityWithConnection(SettingsActivity.class, true);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void launchNewMode() {
        startActivityForResult(new Intent(this, NewModeActivity.class), REQUEST_NEW_MODE);
    }

    @Override
    public void launchOverwriteMode() {
        startActivityForResult(new Intent(this, OverwriteModeActivity.class), REQUEST_OVERWRITE_MODE);
    }

    // ----- fragment hosts -------------------------------------------------------------------

    @Override
    public void refresh() {
        // A change made by hand ends any applied-mode alert still waiting.
        alertHolder.onModeApplied();
    }

    @Override
    public Presets getStetsonPresets() {
        // The presets go through the injector, so the fragment gets the presenter's built presets
        // with any cached volume and tone laid over them, and not the raw field.
        return (Presets) presetsComponent.apply(presets);
    }

    @Override
    public void animateMute(View button, boolean fast) {
        // Cancelling first lets a repeated tap restart the fade from half alpha. The fast fade
        // takes 150 ms and the slow one 400 ms.
        button.animate().cancel();
        button.setAlpha(0.5f);
        button.animate().alpha(1f).setDuration(fast ? 150L : 400L);
    }

    @Override
    public HearingAssistancePackets.MutingSetting getMutingState() {
        return presenter.getMuting();
    }

    @Override
    public int getLROffset() {
        return presenter.getLROffset();
    }

    @Override
    public void setVolumeLevel(int lrOffset, boolean committed) {
        volumeFragment.applyVolume(lrOffset, committed);
    }

    @Override
    public float getClipRadius() {
        return getResources().getDimension(R.dimen.screen_message_icon_height);
    }

    @Override
    public HearingAssistancePackets.Directionality getDirectionality() {
        return presenter.getDirectionality();
    }

    @Override
    public void setDirectionIcon(HearingAssistancePackets.Directionality directionality) {
        presenter.setDirectionality(directionality);
    }

    @Override
    public com.jakewharton.rxrelay.BehaviorRelay<Boolean> getAreBothEarbudsInOrOutSub() {
        return presenter.getAreBothEarbudsInOrOutSub();
    }

    @Override
    public void onBoostChanged(int previousBoost, int newBoost) {
        // Logs one labelled event; the level itself reaches the presenter through setBoostLevel.
        EventLogger.get().logEventWithLabel(null, "Boost Changed");
    }

    @Override
    public void setBoostLevel(int boostLevel) {
        presenter.setBoostLevel(boostLevel);
    }

    // ----- alerts and firmware --------------------------------------------------------------

    @Override
    public void onViewHolderBound(Object viewholder) {
        // Binds the alert view holder's fields to views inside the main layout.
        ButterKnife.bind(viewholder, mainLayout);
    }

    @Override
    public void onAlertClicked() {
        // A tap opens fit help while an earbud is out. Otherwise it opens the update sheet only
        // when the presenter has release notes, and does nothing without them.
        if (earsNotIn) {
            startActivityForResult(new Intent(this, FitHelpActivity.class), REQUEST_FIT_HELP);
        } else if (presenter.getReleaseNotes() != null) {
            new ProductUpdateFragment().show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public String getReleaseNotes() {
        return presenter.getReleaseNotes();
    }

    @Override
    public void startFirmwareUpdating() {
        // finishAffinity closes this screen and the activities below it in the task, so only the
        // firmware screen remains.
        FirmwareUpdatingActivity.start(this, true);
        finishAffinity();
    }

    @Override
    public String getParentScreenName() {
        return "Home";
    }

    // ----- presenter's view -----------------------------------------------------------------

    @Override
    public void showDeviceName(String deviceName) {
        toolbar.setTitle(deviceName);
    }

    @Override
    public void showDeviceAttached() {
        // The bind completes asynchronously. Only then is the connection stored and subscribed
        // with an action built from the presenter.
        BoostService.bindBoostService(this).subscribe(b -> {
            boostService = b;
            boostService.subscribe(PresetsAction.of(presenter));
        });
    }

    @Override
    public void showDeviceDetached() {
        // The null check makes a detach before the bind completes, or a second detach, do nothing.
        if (boostService != null) {
            boostService.unsubscribe();
            BoostService.unbindService(boostService);
            boostService = null;
        }
    }

    @Override
    public void showDeviceInfo(HearingAssistanceConfig config) {
        // A reconnect while home is up: the presenter has taken the new config.
        presets = config.getPresets();
        presetsComponent.volume = null;
        presetsComponent.tone = null;
        volumeFragment.applyPresets(false);
    }

    @Override
    public void updateDeviceInfo(HearingAssistanceConfig config) {
        // Unlike showDeviceInfo, this keeps the cached volume and tone and does not refresh the
        // fragment.
        presets = config.getPresets();
    }

    @Override
    public void showDirectionality(int image, int directionalText, ProgressRingDrawable.Placement placement) {
        directionButton.setImageResource(image);
        directionText.setText(directionalText);
        // Gives the directivity button an accessibility description built from the same text shown
        // under it.
        setDirectivityDescription(homeScreenDirectionalityContainer, getString(directionalText));
    }

    @Override
    public void showDirectionalityValue(int value) {
    }

    @Override
    public void showMuteState(int image, boolean isEnabled) {
        homeScreenBalanceButton.setImageResource(image);
    }

    @Override
    public void showBalance(Integer lrOffset, boolean leftMute, boolean rightMute) {
        // A null offset means one side is muted. The muted description names that side, and its
        // first two characters are dropped before it is shown.
        if (lrOffset == null) {
            homeScreenBalanceInfo.setText(getString(R.string.ear_balance_content_description_muted,
                    getString(leftMute ? R.string.ear_balance_left_ear_cd : R.string.ear_balance_right_ear_cd)).substring(2));
        } else {
            homeScreenBalanceInfo.setText(String.valueOf(lrOffset));
        }
        // The description gets 0 as the offset when one side is muted.
        setEarBalanceDescription(homeScreenBalanceContainer, lrOffset == null ? 0 : lrOffset, leftMute, rightMute);
    }

    @Override
    public void showMuting(int mutingPayload) {
    }

    @Override
    public void showGlobalMute(boolean payload) {
    }

    @Override
    public void showLROffset(int lrOffset) {
    }

    @Override
    public void setGloballyMuted(boolean muted) {
        // The mute overlay is shown only while the device is globally muted.
        muteOverlay.setVisibility(muted ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showVersions(String hearingFunctionVersion, String deviceId) {
    }

    @Override
    public void showUpdateInfo(String rightVer, String leftVer, String fileDate) {
    }

    @Override
    public void showTimeout() {
    }

    @Override
    public void resetView() {
        // Alerts are cleared when the screen stops (clearState); one that a returning screen's
        // result queued before this resume stays to be shown.
    }

    @Override
    public void setConnectCount(int count) {
        PrefsHelper.setInt(this, PREF_RATE_CONNECT_COUNT, count);
    }

    @Override
    public int getNumberOfConnectsForRateOverlay() {
        // The count is 0 until a connect is stored, and -1 after any answer to the overlay.
        return PrefsHelper.getInt(this, PREF_RATE_CONNECT_COUNT, 0);
    }

    @Override
    public void showRateOverlay() {
        rateBoseHearScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // While the screen is disabled, the overlay covers it; the alert holder is told the same
        // readiness.
        disableOverlayView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        alertHolder.setIsDeviceReady(enabled);
    }

    @Override
    public void clearState() {
        alertHolder.clearAlerts();
    }

    @Override
    public boolean isNewFeatureShown() {
        return PrefsHelper.getBoolean(this, PREF_NEW_FEATURE_SHOWN, false);
    }

    @Override
    public void showNewFeatureTutorial() {
        // The flag is stored before the launch, so isNewFeatureShown returns true from then on.
        PrefsHelper.setBoolean(this, PREF_NEW_FEATURE_SHOWN, true);
        startActivity(NewFeatureActivity.createIntent(this));
    }

    @Override
    public String getBatteryLevelText(int batteryLevelTextId, int batteryLevel) {
        return getString(batteryLevelTextId, batteryLevel);
    }

    @Override
    public void showBatteryMessage(String msg, int level) {
        // The message is shown as an applied alert with icon 0 and a 3000 ms time; the level is
        // not passed on.
        alertHolder.showAppliedAlert(0, msg, 3000L, 5);
    }

    @Override
    public void showLowBatteryWarning() {
        alertHolder.showErrorAlert(R.string.battery_level_title, 3000L);
    }

    @Override
    public boolean isCharging() {
        // Registering a null receiver for this sticky broadcast returns the last battery intent.
        // If there is none, the status is -1 and the method reports not charging.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public void showEarStates(boolean isLeftEarOnly, boolean isRightEar) {
    }

    @Override
    public void showBoostState(boolean isLeftEarOnly, boolean isRightEar, int level) {
        boostLevel = level;
        // Level 2 shows high, 1 shows low, and any other value shows off.
        String label = getString(level == 2 ? R.string.boost_level_high : level == 1 ? R.string.boost_level_low : R.string.boost_level_off);
        homeScreenBoostText.setText(label);
        setBoostDescription(homeScreenBoostContainer, label);
    }

    @Override
    public void applyBoostState(boolean isLeftEarOnly, boolean isRightEar, int level) {
        // Applying a boost state only updates the display, in the same way as showing it.
        showBoostState(isLeftEarOnly, isRightEar, level);
    }

    @Override
    public void showBoostHint() {
    }

    @Override
    public void hideBoostHint() {
    }

    @Override
    public void clearEarState() {
    }

    @Override
    public boolean isBoostSupported() {
        // Boost is always offered on this screen.
        return true;
    }

    @Override
    public void showEarsNotIn() {
        earsNotIn = true;
        // Priority 2 makes the alert clickable; a tap opens fit help.
        alertHolder.onValueChanged(R.drawable.alert_icon, R.string.fit_flow_bud_not_in_ear, -1L, 2);
    }

    @Override
    public void showBothEarsIn() {
        earsNotIn = false;
        // Clears the flag first, so a later tap on the alert no longer opens fit help.
        alertHolder.onDonDoff();
    }

    @Override
    public void showModeMessage(int modeMsg) {
        alertHolder.showSuccessAlert(modeMsg);
    }

    @Override
    public void showBubble(int bubble) {
    }

    @Override
    public void showNoMode() {
        alertHolder.onModeApplied();
    }

    @Override
    public boolean isBubbleShown(String bubbleId) {
        // Reads the flag and then sets it, so the first call for a bubble id returns false and
        // every later call returns true.
        boolean shown = PrefsHelper.getBoolean(this, PREF_BUBBLE_SHOWN + bubbleId, false);
        PrefsHelper.setBoolean(this, PREF_BUBBLE_SHOWN + bubbleId, true);
        return shown;
    }

    @Override
    public void showModeIconAndName(int iconResId, CharSequence name) {
        // The mode's name stays as an applied alert with no time limit (-1) at priority 4.
        alertHolder.showAppliedAlert(iconResId, name, -1L, 4);
    }

    @Override
    public void showModeBubble(int iconResId, int strId) {
        alertHolder.showAppliedIconAlert(iconResId, strId, -1L, 4);
    }

    @Override
    public void showStatus(int statusMessage) {
    }

    @Override
    public void showUpToDate() {
    }

    @Override
    public void onReleaseNotesReady() {
    }

    /**
     * Connection callbacks for the presenter. Hearing assistance is active on this screen.
     */
    class HomeConnector extends Connector implements DeviceConnectionPresenter.HearingAssistanceView {
        @Override
        public boolean isHearingAssistanceActive() {
            // The presenter is always told that hearing assistance is active here.
            return true;
        }
    }

    /**
     * This screen's Presets injector: it shows the world volume and tone as the volume fragment
     * reports them, and hands on presets that carry the screen's current settings.
     */
    class PresetsComponent extends Injector.Component {
        /**
         * Null until the volume fragment reports a value, and reset to null by showDeviceInfo; a
         * null value means nothing is laid over the presets.
         */
        private Integer volume;
        private Integer tone;

        @Override
        public void showVolume(int volume) {
            this.volume = volume;
            showVolumeAndTone();
        }

        @Override
        public void showTone(int tone) {
            this.tone = tone;
            showVolumeAndTone();
        }

        private void showVolumeAndTone() {
            // A value not yet reported is taken from the current presets: volume from
            // window.frequency and tone from window.lowGain, cast to int. Without presets there is
            // nothing to show, and the text is left unchanged.
            if (volume == null || tone == null) {
                Presets current = presenter != null ? presenter.getPresets() : presets;
                if (current == null) {
                    return;
                }
                if (volume == null) volume = (int) current.window.frequency;
                if (tone == null) tone = (int) current.window.lowGain;
            }
            // Tone 0 shows the default text. A positive tone shows treble boosted and a negative
            // one bass boosted, each with the absolute value; for example, -3 shows bass boosted
            // with "3".
            String toneText = tone == 0 ? getString(R.string.tone_volume_default_string)
                    : getString(tone > 0 ? R.string.tone_volume_treble_boosted : R.string.tone_volume_bass_boosted, String.valueOf(Math.abs(tone)));
            hearingIsDifferentText.setText(getString(R.string.home_volume_and_tone,
                    getString(R.string.world_volume_content_description_nougat_and_above, String.valueOf(volume)), toneText));
        }

        @Override
        public Object apply(Object value) {
            // The presenter's built presets are preferred; the passed value is used only before
            // the presenter exists, and default presets are built if both are missing.
            Presets current = presenter != null ? presenter.buildPresets() : (Presets) value;
            if (current == null) {
                current = new Presets.Builder().build();
            }
            // With nothing cached, the presets are handed on unchanged.
            if (volume == null && tone == null) {
                return current;
            }
            // Cached values replace the window's start and end. For example, volume 5 with no tone
            // cached gives window start 5 and keeps the current window.lowGain as the end.
            return current.toBuilder()
                    .setWindowStart(volume != null ? volume : current.window.frequency)
                    .setWindowEnd(tone != null ? tone : current.window.lowGain)
                    .build();
        }
    }
}
