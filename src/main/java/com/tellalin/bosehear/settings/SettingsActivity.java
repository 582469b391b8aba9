/*
 * Hosts the product settings screens and acts as the view for HearingAssistancePresenter2 and the
 * host for each settings subfragment. onCreate builds the layout, puts the top-level settings
 * fragment in the preferences container and then creates the presenter. Subscreens such as rename,
 * connections and auto-off are swapped into a second container on the back stack while the
 * preferences layout slides out. Back navigation slides the layout back in and restores the
 * toolbar. Fragments report through host callbacks that are forwarded to the presenter, and the
 * presenter calls back to drive the settings fragment, firmware update rows, boost service binding
 * and notification scheduling.
 */
package com.tellalin.bosehear.settings;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.rx.util.StringUtils;
import com.tellalin.bmap.ui.battery.BatteryWorker;
import com.tellalin.bmap.ui.callbacks.HeadphoneNameHolder;
import com.tellalin.bmap.ui.devices.BoostJob;
import com.tellalin.bmap.ui.hearing.DeviceConnectionPresenter;
import com.tellalin.bmap.ui.devices3.ConnectNewDeviceView;
import com.tellalin.bmap.ui.devices3.HearingAssistancePresenter2;
import com.tellalin.bmap.ui.devices3.PairedDevicesPresenter;
import com.tellalin.bmap.ui.autooff.AutoOffContract;
import com.tellalin.bmap.ui.service.BoostService;
import com.tellalin.bmap.ui.util.BoostNotifier;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bmap.ui.widget.ChoiceDialogFragment;
import com.tellalin.bosehear.NavigationController;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.alerts.AlertScreenHolder;
import com.tellalin.bosehear.connection.ConnectionBaseActivity;
import com.tellalin.bosehear.firmware.FirmwareUpdatingActivity;
import com.tellalin.bosehear.firmware.ProductUpdateFragment;
import com.tellalin.bosehear.settings.autooff.AutoOffFragment;
import com.tellalin.bosehear.settings.autooff.AutoOffTimerPickerFragment;
import com.tellalin.bosehear.settings.connections.ConnectNewDeviceFragment;
import com.tellalin.bosehear.settings.connections.ConnectionsFragment;
import com.tellalin.bosehear.settings.connections.UnpairDeviceFragment;
import com.tellalin.bosehear.utils.BasePreferenceFragment;
import com.tellalin.bosehear.utils.LabelFormatter;

public class SettingsActivity extends ConnectionBaseActivity<HearingAssistancePresenter2> implements
        HearingAssistancePresenter2.HearingAssistanceView,
        ProductUpdateFragment.ProductUpdateHost,
        DisconnectWarningFragment.DisconnectListener,
        RenameHearphoneFragment.RenameHost,
        BaseSettingsFragment.SettingsView,
        AutoOffFragment.AutoOffFragmentHost,
        AutoOffTimerPickerFragment.TimerPickerHost,
        ConnectNewDeviceFragment.ConnectNewDeviceHost,
        ConnectionsFragment.ConnectionsHost,
        UnpairDeviceFragment.UnpairDeviceHost
{
    /**
     * Set asynchronously when the bind started in showAttached emits; null until then.
     */
    BoostService.BoostConnection boostService;
    /**
     * Set only when the fragment tagged SETTINGS_FRAGMENT resumes and reports in. The null checks
     * in setConnected and setFitAlgorithmState cover the time before that.
     */
    private BaseSettingsFragment settingsFragment;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.navigation_drawer) DrawerLayout navigationDrawer;
    @BindView(R.id.navigation_view) NavigationView navigationView;

    @BindView(R.id.settings_preferences_layout) LinearLayout settingsPreferencesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Must follow setContentView so the @BindView fields resolve against the inflated layout;
        // the toolbar is used right after.
        ButterKnife.bind(this);

        initForAccessibility(toolbar);

        setSupportActionBar(toolbar);

        // The commit is asynchronous, so the fragment's onActivityCreated, which calls
        // getPresenter, runs after the presenter below is assigned.
        showSettingsScreen(true);

        AlertScreenHolder holder = new AlertScreenHolder(this, true, true);
        presenter = new HearingAssistancePresenter2(this, holder, new RuntimeChecksCallbacks());

        // The intent extra defaults to false when absent.
        presenter.setFromNewFeature(getIntent().getBooleanExtra("_auto_off_intent_boolean_extra_", false));

        presenter.setShouldIgnoreConnectedCheck(true);

        setNavigationUtil(new NavigationController(this, this, navigationDrawer, navigationView, true));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // On the timer picker or connect-new-device screens the navigation button shows a close
        // icon and acts as back. Otherwise it triggers refreshDevices. In both cases the item
        // still goes on to the base handler.
        if (item.getItemId() == android.R.id.home) {
            if (isFragmentShowing("AUTO_OFF_TIMER_PICKER_FRAGMENT") ||
                    isFragmentShowing("CONNECT_NEW_DEVICE_FRAGMENT")) {
                onBackPressed();
            } else {
                refreshDevices();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // An open drawer consumes back without popping any fragment.
        if (navigationDrawer.isDrawerOpen(navigationView))
        {
            navigationDrawer.closeDrawer(navigationView);
            return;
        }

        // A count of 1 means this pop returns to the top settings screen, so its title is restored
        // and the preferences layout made visible; that is a no-op if it already is.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
        {
            showSettingsScreen(false);
        } else if (isFragmentShowing("AUTO_OFF_TIMER_PICKER_FRAGMENT")) {
            toolbar.setTitle(R.string.fragment_auto_off_title);
            toolbar.setNavigationIcon(R.drawable.menu);
            toolbar.setNavigationContentDescription(R.string.navigation_menu_content_description);
        } else if (isFragmentShowing("CONNECT_NEW_DEVICE_FRAGMENT")) {
            toolbar.setTitle(R.string.fragment_connections_title);
            toolbar.setNavigationIcon(R.drawable.menu);
            toolbar.setNavigationContentDescription(R.string.navigation_menu_content_description);
        }

        // The actual pop happens here, after the toolbar has been adjusted.
        super.onBackPressed();
    }

    /**
     * Each get...Fragment helper reuses the instance already registered under its tag, so a
     * fragment restored by the fragment manager is not duplicated; only when none exists is a new
     * one made.
     */
    private Fragment getSettingsFragment()
    {
        Fragment result = getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        if (result == null)
        {
            result = ProductSettingsFragment.newInstance();
        }
        return result;
    }

    private Fragment getRenameHearphoneFragment() {
        Fragment result =
                getSupportFragmentManager().findFragmentByTag("RENAME_HEARPHONE_FRAGMENT");
        if (result == null) {
            result = new RenameHearphoneFragment();
        }
        return result;
    }

    private Fragment getConnectionsFragment() {
        Fragment result =
                getSupportFragmentManager().findFragmentByTag("CONNECTIONS_FRAGMENT");
        if (result == null) {
            result = new ConnectionsFragment();
        }
        return result;
    }

    private Fragment getAutoOffFragment() {
        Fragment result = getSupportFragmentManager().findFragmentByTag("AUTO_OFF_FRAGMENT");
        if (result == null) {
            result = new AutoOffFragment();
        }
        return result;
    }

    private Fragment getAutoOffTimerPickerFragment() {
        Fragment result =
                getSupportFragmentManager().findFragmentByTag("AUTO_OFF_TIMER_PICKER_FRAGMENT");
        if (result == null) {
            result = new AutoOffTimerPickerFragment();
        }
        return result;
    }

    private Fragment getConnectNewDeviceFragment() {
        Fragment result =
                getSupportFragmentManager().findFragmentByTag("CONNECT_NEW_DEVICE_FRAGMENT");
        if (result == null) {
            result = new ConnectNewDeviceFragment();
        }
        return result;
    }

    private void replaceFragment(Fragment fragment, int containerViewId, String tag, boolean useBackStack, boolean useAnimation)
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (useAnimation) {
            // Entering screens slide in from the right, and popping plays the reverse pair.
            fragmentTransaction.setCustomAnimations(
                    R.anim.enter_right,
                    R.anim.exit_left,
                    R.anim.enter_left,
                    R.anim.exit_right);
        }
        fragmentTransaction.replace(containerViewId, fragment, tag);
        if (useBackStack)
        {
            // The back stack entry has no name, so pops can only go back one step at a time rather
            // than to a named state.
            fragmentTransaction.addToBackStack((String) null);
        }
        fragmentTransaction.commit();
    }

    private boolean isFragmentShowing(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment counts as showing only if it is found by tag and currently visible, so a
        // detached or hidden one yields false.
        return (fragment != null && fragment.isVisible());
    }

    private void setPreferencesLayoutVisible(boolean visible) {
        // Hiding uses INVISIBLE rather than GONE, so the layout keeps its space while subscreens
        // are shown.
        final int visibility = visible ? View.VISIBLE : View.INVISIBLE;

        // Skips the animation when the layout is already in the requested state.
        if (settingsPreferencesLayout.getVisibility() == visibility) {
            return;
        }

        Animation animate = AnimationUtils.loadAnimation(this,
                visible ? R.anim.enter_left : R.anim.exit_left);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only when the animation ends, so the layout keeps its old
                // state while it animates.
                settingsPreferencesLayout.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        settingsPreferencesLayout.startAnimation(animate);
    }

    private void showSettingsScreen(boolean createSettingsFragment) {
        toolbar.setTitle(R.string.settings);

        // true adds the settings fragment without back stack or animation, as on first creation.
        // false only brings the preferences layout back, as when returning from a subscreen.
        if (createSettingsFragment) {
            replaceFragment(getSettingsFragment(),
                    R.id.settings_preferences_fragment_container,
                    "SETTINGS_FRAGMENT",
                    false,
                    false);
        } else {
            setPreferencesLayoutVisible(true);
        }
    }

    @Override
    public void setConnected(boolean enable)
    {
        // Changes arriving before the settings fragment resumes are dropped; the fragment reads
        // the connection state itself in onActivityCreated.
        if (settingsFragment != null)
        {
            settingsFragment.setFitAlgorithmEnabled(enable);
        }
    }

    @Override
    public String getUnknownDateString()
    {
        return getString(R.string.unknown_date);
    }

    @Override
    public Object getUpdateNowViewHolder()
    {
        return new UpdateNowHolder();
    }

    @Override
    public Object getTransferringViewHolder()
    {
        return new UpdateRemainingHolder();
    }

    @Override
    public void showTimeRemaining(Object viewHolder, long remainingMs, long totalMs)
    {
        // The presenter hands back the holder it got from getTransferringViewHolder; any other
        // holder type is ignored.
        if (viewHolder instanceof UpdateRemainingHolder)
        {
            UpdateRemainingHolder holder = (UpdateRemainingHolder)viewHolder;

            String text = getString(R.string.firmware_update_transferring_update_remaining,
                            getString(R.string.firmware_remaining_format, remainingMs, totalMs));
            // The plural form is chosen by totalMs cast to int, while remainingMs and totalMs are
            // both passed as format arguments.
            String contentDescription = getString(R.string.firmware_update_transferring_update_remaining,
                            getResources().getQuantityString(R.plurals.firmware_remaining_format_content_description,
                                    (int) totalMs, remainingMs, totalMs));

            setRemainingText(holder.updateRemaining, text, contentDescription);
        }
    }

    @Override
    public void showSecondsRemaining(Object viewHolder, long remainingSeconds)
    {
        if (viewHolder instanceof UpdateRemainingHolder)
        {
            UpdateRemainingHolder holder = (UpdateRemainingHolder)viewHolder;

            // remainingSeconds both selects the plural form, cast to int, and is the number shown.
            // The same text serves as the content description.
            String text = getString(R.string.firmware_update_transferring_update_remaining,
                    getResources().getQuantityString(R.plurals.firmware_remaining_format_seconds, (int)remainingSeconds, remainingSeconds));
            setRemainingText(holder.updateRemaining, text, text);
        }
    }

    private void setRemainingText(TextView updateRemaining, String text, String contentDescription)
    {
        updateRemaining.setText(text);
        updateRemaining.setContentDescription(contentDescription);
    }

    @Override
    public void setCustomViewState(Object viewHolder, boolean shouldEnable)
    {
        // Only an UpdateNowHolder, as returned by getUpdateNowViewHolder, has its button enabled
        // or disabled.
        if (viewHolder instanceof UpdateNowHolder)
        {
            UpdateNowHolder holder = (UpdateNowHolder)viewHolder;
            holder.updateNowButton.setEnabled(shouldEnable);
        }
    }

    @Override
    public String getReleaseNotes()
    {
        return presenter.getReleaseNotes();
    }

    @Override
    public void startFirmwareUpdating()
    {
        // finishAffinity closes this activity and the ones below it in the task, leaving the
        // firmware updating screen on top.
        FirmwareUpdatingActivity.start(this, true);
        finishAffinity();
    }

    @Override
    public void onNameChanged()
    {
        // Pops the rename screen and slides the preferences layout back in, matching what back
        // navigation does.
        getSupportFragmentManager().popBackStack();
        showSettingsScreen(false);
    }

    @Override
    public void clearFitAlgorithm()
    {
        ((ProductSettingsFragment)settingsFragment).showFitAlgorithmDialog();
    }

    @Override
    public void showFitAlgorithmUnavailable()
    {
        ChoiceDialogFragment.newInstance(0,
                getString(R.string.don_doff_not_supported_dialog_header_text),
                getString(R.string.don_doff_not_supported_dialog_body_text),
                R.string.ok).show(getSupportFragmentManager(), "_fit_algorithm_not_supported_dialog_");
    }

    @Override
    public void setFitAlgorithmState(boolean on)
    {
        // The fragment is updated only if it has reported in, but the change is always passed to
        // onSettingChanged under the fit-algorithm label.
        if (settingsFragment != null)
        {
            ((ProductSettingsFragment) settingsFragment).onInEarDetectionChanged(on);
        }
        onSettingChanged(getString(R.string.fit_algorithm_settings_text), on);
    }

    @Override
    public void savePreference(String explanation, boolean on)
    {
        // The explanation string is used as the preference key for the stored flag.
        PrefsHelper.setBoolean(SettingsActivity.this, explanation, on);
    }

    @Override
    public String getAnalyticsPreferenceKey()
    {
        return getString(R.string.pref_analytics);
    }

    @Override
    public void onSettingsFragmentAttached(Fragment fragment)
    {
        // Every resumed BaseSettingsFragment calls this, but only the one tagged SETTINGS_FRAGMENT
        // is kept and triggers a presenter refresh. A fragment under another tag, such as
        // EXTENDED_PREFERENCE_FRAGMENT_COMPAT, is ignored.
        if (fragment != null && StringUtils.equals(fragment.getTag(),
                "SETTINGS_FRAGMENT"))
        {
            settingsFragment = ((BaseSettingsFragment)fragment);
            presenter.refreshView();
        }
    }

    @Override
    public HearingAssistancePresenter2 getSettingsPresenter()
    {
        return presenter;
    }

    @Override
    public void showRenameHearphone() {
        // Each subscreen sets its title, slides the preferences layout out, then replaces the
        // screens container with its tagged fragment on the back stack with the slide animation.
        toolbar.setTitle(R.string.fragment_edit_hearphone_name_title);
        setPreferencesLayoutVisible(false);
        replaceFragment(getRenameHearphoneFragment(),
                R.id.settings_screens_container,
                "RENAME_HEARPHONE_FRAGMENT",
                true, true);
    }

    @Override
    public void showConnections() {
        toolbar.setTitle(R.string.fragment_connections_title);
        setPreferencesLayoutVisible(false);
        replaceFragment(getConnectionsFragment(),
                R.id.settings_screens_container,
                "CONNECTIONS_FRAGMENT",
                true, true);
    }

    @Override
    public void showAutoOff() {
        toolbar.setTitle(R.string.fragment_auto_off_title);
        setPreferencesLayoutVisible(false);
        replaceFragment(getAutoOffFragment(),
                R.id.settings_screens_container,
                "AUTO_OFF_FRAGMENT",
                true, true);
    }

    @Override
    public void onFragmentOpened(BasePreferenceFragment fragment)
    {
        toolbar.setTitle(R.string.fragment_product_info_title);
        // Preference subscreens replace the settings fragment inside the preferences container
        // instead of using the screens container. They go on the back stack so back restores the
        // settings fragment.
        replaceFragment(fragment,
                R.id.settings_preferences_fragment_container,
                "EXTENDED_PREFERENCE_FRAGMENT_COMPAT",
                true, true);
    }

    @Override
    public AutoOffContract.AutoOffView createAutoOffView(AutoOffContract.TimerView timerView) {
        return presenter.attachAutoOffView(timerView);
    }

    @Override
    public void onEditTimerClicked() {
        toolbar.setTitle(R.string.fragment_pick_timer_fragment);
        // onBackPressed swaps this close icon back to the menu icon when the picker is left.
        toolbar.setNavigationIcon(R.drawable.close);
        toolbar.setNavigationContentDescription(R.string.double_tap_to_close);
        replaceFragment(getAutoOffTimerPickerFragment(),
                R.id.settings_screens_container,
                "AUTO_OFF_TIMER_PICKER_FRAGMENT",
                true, true);
    }

    @Override
    public void showConnectNewDevice() {
        toolbar.setTitle("Ready to Connect");
        // As with the timer picker, onBackPressed restores the connections title and menu icon
        // when this screen is left.
        toolbar.setNavigationIcon(R.drawable.close);
        toolbar.setNavigationContentDescription(getString(R.string.double_tap_to_close));
        replaceFragment(getConnectNewDeviceFragment(),
                R.id.settings_screens_container,
                "CONNECT_NEW_DEVICE_FRAGMENT",
                true, true);
    }

    @Override
    public HeadphoneNameHolder getRenameHearphonePresenter() {
        return this.presenter;
    }

    @Override
    public PairedDevicesPresenter createPairedDevicesPresenter(PairedDevicesPresenter.View2 view) {
        return presenter.setDeviceListener(view);
    }

    @Override
    public void onUnpairConfirmed(String address) {
        presenter.onError(address);
    }

    @Override
    public void onDisconnectConfirmed() {
        presenter.resetModeView();
        EventLogger.get().logEventWithParams("Device Disconnect",
                new Pair<String, Object>("source", "managepairinglist"));
    }

    @Override
    public Menu inflateMenu(int menuResId, Toolbar.OnMenuItemClickListener listener) {
        // Clears the previous menu so inflations don't pile up. The content descriptions require
        // at least two items, edit first and done second, or getItem throws.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(menuResId);
        toolbar.setOnMenuItemClickListener(listener);
        MenuItemCompat.setContentDescription(toolbar.getMenu().getItem(0),
                getString(R.string.connections_edit_content_description));
        MenuItemCompat.setContentDescription(toolbar.getMenu().getItem(1),
                getString(R.string.connections_done_content_description));
        return toolbar.getMenu();
    }

    class UpdateNowHolder
    {
        @BindView(R.id.update_now_button) View updateNowButton;

        @OnClick(R.id.update_now_button)
        void clickedUpdateNow()
        {
            new ProductUpdateFragment().show(getSupportFragmentManager(), null);
        }
    }

    class UpdateRemainingHolder
    {
        @BindView(R.id.update_remaining) TextView updateRemaining;
    }

    class RuntimeChecksCallbacks extends Connector implements DeviceConnectionPresenter.HearingAssistanceView
    {
        @Override
        public boolean isHearingAssistanceActive()
        {
            // Hearing assistance counts as active only on API level 23 (Marshmallow) or later.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }
    }

    @Override
    public String getParentScreenName() {
        return "Product Settings";
    }

    @Override
    public void showVersions(String eventName, String params) {

    }

    @Override
    public void showUpdateInfo(String eventName, String params, String detail) {

    }

    @Override
    public void setSelectedValue(int value) {
        presenter.setTimerValue(value);
    }

    @Override
    public int getCurrentValue() {
        return presenter.getTimerValue();
    }

    @Override
    public String formatValue(int value) {
        // Values are minutes: below 60 they are shown as minutes, otherwise as whole hours with
        // the remainder dropped. For example, 45 gives 45 minutes, 90 gives 1 hour and 150 gives 2
        // hours.
        return value < 60 ? formatMinutes(value) : formatHours(value / 60);
    }

    public String formatMinutes(int minutes) {
        return getResources().getQuantityString(
                R.plurals.auto_off_settings_minute_text,
                minutes,
                minutes);
    }

    public String formatHours(int hours) {
        return getResources().getQuantityString(
                R.plurals.auto_off_settings_hour_text,
                hours,
                hours);
    }

    @Override
    public boolean isNewFeatureAvailable()
    {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // True only while music is playing; false when no AudioManager is returned.
        return audioManager != null && audioManager.isMusicActive();
    }

    private int getSystemVolume()
    {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Falls back to 0 when no AudioManager is returned.
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) : 0;
    }

    @Override
    public void showDetached()
    {
        // Reverses showAttached by stopping the device-list subscription and then unbinding the
        // service.
        boostService.unsubscribe();
        BoostService.unbindService(boostService);
    }

    @Override
    public void updateBoostState(boolean isOnPhoneCall, boolean musicPlaying, int frequency, int boostValue)
    {
        // frequency and boostValue go through the same label formatter and are logged as the from
        // and to values, along with call, streaming and system volume state.
        EventLogger.get()
                .logEventWithParams("Boost Changed",
                        new Pair<String, Object>("from boost eq", LabelFormatter.getBoostLabel(frequency)),
                        new Pair<String, Object>("to", LabelFormatter.getBoostLabel(boostValue)),
                        new Pair<String, Object>("is on phone call", isOnPhoneCall),
                        new Pair<String, Object>("is streaming audio", musicPlaying),
                        new Pair<String, Object>("update originated from", "settings"),
                        new Pair<String, Object>("system volume", getSystemVolume()));
    }

    @Override
    public void showAttached()
    {
        // Binding is asynchronous. The connection is stored and subscribed only when the bind
        // emits, and each device list then reaches the presenter's applyBoostInfo through
        // DeviceListCallback.
        BoostService.bindBoostService(this)
                .subscribe(b -> {
                    boostService = b;
                    boostService.subscribe(DeviceListCallback.create(presenter));
                });
    }

    @Override
    public void disableBoostNotifications()
    {
        // Disabling boost notifications only cancels the one currently shown, while enabling
        // schedules the boost job.
        BoostNotifier.cancelBoostNotification(this);
    }

    @Override
    public void enableBoostNotifications()
    {
        BoostJob.scheduleBoost();
    }

    @Override
    public void disableNotifications()
    {
        // Battery notifications are switched by cancelling or scheduling the periodic battery
        // work.
        BatteryWorker.cancelPeriodicWork(this);
    }

    @Override
    public void enableNotifications()
    {
        BatteryWorker.schedulePeriodicWork();
    }

    @Override
    public void finishConnectNewDevice() {
        // Goes through onBackPressed so the toolbar title and icon are restored as for a manual
        // back.
        onBackPressed();
    }

    @Override
    public void stopScanning() {
        // Ends the connect-new-device flow that setupConnectNewDeviceScreen starts with
        // startConnectNewDevice.
        presenter.clearConnectNewDevice();
    }

    @Override
    public void setupConnectNewDeviceScreen(ConnectNewDeviceView view) {
        // Clears any menu left in the toolbar.
        toolbar.getMenu().clear();
        presenter.startConnectNewDevice(view);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Returns false without calling super, so nothing is added to the event here.
        return false;
    }
}
