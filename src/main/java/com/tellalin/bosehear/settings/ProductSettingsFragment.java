/*
 * Settings screen for the connected device. loadSettings binds each preference by key and wires
 * click and change listeners; these forward edits to the presenter or to the hosting settings view
 * and log events. setFitAlgorithmEnabled refreshes the rows from the presenter: false disables
 * them all through onSettingsReady, and true enables each group only when the presenter reports
 * its data. The hosting Context must implement SettingsChangeListener, which receives the title
 * and new state of the notification and analytics toggles. Listeners and refreshes rely on
 * loadSettings having bound the fields, and listener2 is set only between onAttach and onDetach.
 */
package com.tellalin.bosehear.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.Pair;

import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.widget.ChoiceDialogFragment;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.analytics.Analytics;
import com.tellalin.bosehear.settings.accessibility.preference.AccessibilityListPreference;
import com.tellalin.bosehear.tutorial.TutorialActivity;
import com.tellalin.bosehear.utils.Toaster;

public class ProductSettingsFragment extends BaseSettingsFragment {
    private SwitchPreferenceCompat fitAlgorithmPreference;
    private SwitchPreferenceCompat voicePromptPreference;
    private Preference headphoneNamePreference;
    private Preference connectionsPreference;
    private Preference disconnectPreference;
    private AccessibilityListPreference boostPreference;
    private Preference autoOffPreference;
    private AccessibilityListPreference voiceLanguagePreference;
    /**
     * Assigned in onAttach and cleared in onDetach; the handlers that notify it expect the
     * fragment to be attached.
     */
    private ProductSettingsFragment.SettingsChangeListener listener2;

    public static ProductSettingsFragment newInstance() {
        return new ProductSettingsFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.get().logEventWithLabel(null, "Product Settings");
    }

    @Override
    protected void loadSettings() {
        this.disconnectPreference = findPreference((CharSequence)this.getString(R.string.pref_key_disconnect));
        // A click listener that returns true stops further click handling after it runs; the
        // listeners below that return false let the preference's normal click handling go on.
        this.disconnectPreference.setOnPreferenceClickListener((preference) -> {
            return this.disconnectDevice();
        });
        this.headphoneNamePreference = findPreference((CharSequence)this.getString(R.string.pref_headphone_name));
        this.headphoneNamePreference.setOnPreferenceClickListener((preference) -> {
            this.settingsView.showRenameHearphone();
            return true;
        });
        this.fitAlgorithmPreference = (SwitchPreferenceCompat)findPreference((CharSequence)this.getString(R.string.pref_fit_algorithm));
        this.fitAlgorithmPreference.setOnPreferenceChangeListener((preference, value) -> {
            boolean fitEnabled = (Boolean)value;
            this.getPresenter().setFitAlgorithmEnabled(fitEnabled);
            // Returning false rejects the change, so a tap does not flip the switch by itself; its
            // checked state is set later from the presenter in setFitAlgorithmEnabled.
            return false;
        });
        this.voicePromptPreference = (SwitchPreferenceCompat)findPreference((CharSequence)this.getString(R.string.pref_voice_prompt_switch));
        this.voicePromptPreference.setOnPreferenceChangeListener((preference, value) -> {
            return this.onVoicePromptChanged((Boolean)value);
        });
        this.autoOffPreference = findPreference((CharSequence)this.getString(R.string.pref_autooff_timer));
        this.autoOffPreference.setOnPreferenceClickListener((preference) -> {
            this.openAutoPowerDownSettings();
            return false;
        });
        this.voiceLanguagePreference = (AccessibilityListPreference)findPreference((CharSequence)this.getString(R.string.pref_voice_prompt_languages));
        this.voiceLanguagePreference.setOnPreferenceChangeListener((preference, value) -> {
            return this.onVoiceLanguageChanged((String)value);
        });
        // The click only logs an event; returning false keeps the normal click handling in place.
        this.voiceLanguagePreference.setOnPreferenceClickListener((preference) -> {
            EventLogger.get().logEventWithLabel(null, "Voice Prompt Language");
            return false;
        });
        this.boostPreference = (AccessibilityListPreference)findPreference((CharSequence)this.getString(R.string.pref_bluetooth_audio_boost));
        this.boostPreference.setOnPreferenceChangeListener((preference, value) -> {
            return this.onBoostLevelChanged((String)value);
        });
        this.boostPreference.setOnPreferenceClickListener((preference) -> {
            EventLogger.get().logEventWithLabel(null, "Boost EQ Settings");
            return false;
        });
        findPreference((CharSequence)this.getString(R.string.pref_user_manual)).setOnPreferenceClickListener((preference) -> {
            this.openUserManual();
            return false;
        });
        findPreference((CharSequence)this.getString(R.string.pref_onboarding_tutorial)).setOnPreferenceClickListener((preference) -> {
            this.launchTutorial();
            return false;
        });
        // The analytics, battery and boost-notification switches are kept in locals, because
        // nothing in the class changes them after binding.
        SwitchPreferenceCompat analyticsPreference = (SwitchPreferenceCompat)findPreference((CharSequence)this.getString(R.string.pref_analytics));
        analyticsPreference.setOnPreferenceChangeListener((preference, value) -> {
            return this.onAnalyticsChanged((Boolean)value);
        });
        SwitchPreferenceCompat batteryPreference = (SwitchPreferenceCompat)findPreference((CharSequence)this.getString(R.string.pref_battery_notifications));
        batteryPreference.setOnPreferenceChangeListener((preference, value) -> {
            return this.onBatteryNotificationChanged((Boolean)value);
        });
        SwitchPreferenceCompat boostNotificationPreference = (SwitchPreferenceCompat)findPreference((CharSequence)this.getString(R.string.pref_boost_notifications));
        boostNotificationPreference.setOnPreferenceChangeListener((preference, value) -> {
            return this.onBoostNotificationChanged((Boolean)value);
        });
        this.connectionsPreference = findPreference((CharSequence)this.getString(R.string.pref_connections));
        this.connectionsPreference.setOnPreferenceClickListener((preference) -> {
            this.settingsView.showConnections();
            return true;
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host Context does not implement
        // SettingsChangeListener, so attaching to any other host fails at once.
        this.listener2 = (ProductSettingsFragment.SettingsChangeListener)context;
    }

    @Override
    public void onDetach() {
        this.listener2 = null;
        super.onDetach();
    }

    private void launchTutorial() {
        // The tutorial config carries only the presenter's hearing-assistance version, with its
        // other fields null or false.
        this.startActivity(TutorialActivity.createIntent(this.getActivity(), new HearingAssistanceConfig(null, this.getPresenter().getHearingAssistanceVersion(), null, false), false));
    }

    private boolean disconnectDevice() {
        this.getPresenter().setDoNotAutoConnect(true);
        this.getPresenter().releaseDevice();
        // After the device is released, every row is greyed out through the false branch, because
        // the screen no longer has a device to control.
        this.setFitAlgorithmEnabled(false);
        EventLogger.get().logEventWithParams("Device Disconnect", new Pair[]{new Pair("source", "Settings")});
        return true;
    }

    @Override
    public void setFitAlgorithmEnabled(boolean enable) {
        // Preferences are not bound until loadSettings has run.
        if(this.disconnectPreference != null) {
            if(!enable) {
                this.onSettingsReady();
            } else {
                // Each block below stands alone, so a partly loaded device shows some rows enabled
                // while the others stay disabled.
                if(this.getPresenter().isConnected()) {
                    this.disconnectPreference.setEnabled(true);
                    this.headphoneNamePreference.setSummary(this.getPresenter().getHeadphoneName());
                    this.headphoneNamePreference.setEnabled(true);
                    this.connectionsPreference.setEnabled(true);
                }

                if(this.getPresenter().hasHearingAssistancePacket()) {
                    this.boostPreference.setEnabled(true);
                    // The boost level is used as an index into the list entries, and the summary
                    // is read from the chosen entry; for example, level 2 selects and shows the
                    // third entry's label.
                    this.boostPreference.setValueIndex(this.getPresenter().getBoostLevel());
                    this.boostPreference.setSummary(this.boostPreference.getEntry());
                }

                if(this.getPresenter().hasFunctionBlock()) {
                    this.fitAlgorithmPreference.setEnabled(true);
                    boolean isEnabled = this.getPresenter().isFitAlgorithmEnabled();
                    // Setting both the default and the checked state makes the switch match the
                    // device; the value is also saved through the host activity, and the cast
                    // assumes that host is a SettingsActivity.
                    this.fitAlgorithmPreference.setDefaultValue(isEnabled);
                    this.fitAlgorithmPreference.setChecked(isEnabled);
                    ((SettingsActivity)this.getActivity()).savePreference("_fit_algorithm_enabled_preference_", this.getPresenter().isFitAlgorithmEnabled());
                }

                if(this.getPresenter().hasLanguageData()) {
                    this.voicePromptPreference.setDefaultValue(this.getPresenter().getIsVoicePromptEnabled());
                    this.voicePromptPreference.setEnabled(true);
                    this.voicePromptPreference.setChecked(this.getPresenter().getIsVoicePromptEnabled());
                    // The entry arrays are refreshed from the presenter before setValue below, so
                    // the language value matches one of the current entries.
                    this.updateLanguageEntries();
                    this.voiceLanguagePreference.setSummary(this.getPresenter().getVoicePromptLanguage().getDisplayName());
                    this.voiceLanguagePreference.setEnabled(true);
                    this.voiceLanguagePreference.setValue(String.valueOf(this.getPresenter().getVoicePromptLanguage().getValue()));
                }

                if(this.getPresenter().hasTimerValue()) {
                    this.autoOffPreference.setEnabled(true);
                    String timerString;
                    // A timer value of 0 is shown as the "never" text; any other value uses the
                    // string formatted by the presenter.
                    if(this.getPresenter().getTimerValue() == 0) {
                        timerString = this.getString(R.string.auto_off_settings_never_text);
                    } else {
                        timerString = this.getPresenter().getCorrectStringForTimerView();
                    }

                    this.autoOffPreference.setSummary(timerString);
                    // When consumeFromNewFeature returns true, the auto-off screen opens by itself
                    // right after its summary is set.
                    if(this.getPresenter().consumeFromNewFeature()) {
                        this.openAutoPowerDownSettings();
                    }
                }

            }
        }
    }

    private boolean onBoostNotificationChanged(boolean enable) {
        this.getPresenter().setBoostNotificationsEnabled(enable);
        // Returns true so the switch accepts the new value, and tells the host the setting's title
        // and new state.
        this.listener2.onSettingChanged(this.getString(R.string.notification_boost_settings_text), enable);
        return true;
    }

    private boolean onBatteryNotificationChanged(boolean enable) {
        this.getPresenter().setNotificationsEnabled(enable);
        this.listener2.onSettingChanged(this.getString(R.string.notification_battery_settings_text), enable);
        return true;
    }

    private boolean onVoicePromptChanged(boolean enable) {
        this.getPresenter().setVoicePrompts(enable);
        // Returning true lets the switch store the new value; the event is logged with the same
        // fixed product id as the other setting events.
        EventLogger.get().logEventWithParams("Setting Updated", new Pair[]{new Pair("setting type", "voice prompts enabled"), new Pair("setting value", Boolean.valueOf(enable)), new Pair("product id", "0x4015")});
        return true;
    }

    private boolean onAnalyticsChanged(boolean enable) {
        Analytics.get().onAnalyticsSettingChanged(enable);
        this.getPresenter().setAnalyticsEnabled(enable);
        Analytics.get().setAlreadySentDisabledOneTimeEvent(this.getContext());
        this.listener2.onSettingChanged(this.getString(R.string.analytics_settings_text), enable);
        return true;
    }

    private boolean onVoiceLanguageChanged(String value) {
        this.getPresenter().setNewLanguage(value);
        EventLogger.get().logEventWithParams("Setting Updated", new Pair[]{new Pair("setting type", "voice prompt language"), new Pair("setting value", value), new Pair("product id", "0x4015")});
        return true;
    }

    private boolean onBoostLevelChanged(String value) {
        // List values arrive as strings, so the chosen entry value is parsed back to an integer
        // level, e.g. "2" becomes 2; a non-numeric value would throw NumberFormatException.
        this.getPresenter().setNewBoostLevel(Integer.parseInt(value));
        return true;
    }

    @Override
    protected void onSettingsReady() {
        // Disables every bound row, including disconnect, so it needs loadSettings to have run;
        // setFitAlgorithmEnabled checks this before calling it.
        this.headphoneNamePreference.setEnabled(false);
        this.connectionsPreference.setEnabled(false);
        this.fitAlgorithmPreference.setEnabled(false);
        this.autoOffPreference.setEnabled(false);
        this.voicePromptPreference.setEnabled(false);
        this.voiceLanguagePreference.setEnabled(false);
        this.boostPreference.setEnabled(false);
        this.disconnectPreference.setEnabled(false);
    }

    private void openUserManual() {
        // The manual opens only when settingsView exists and handleToggle(true) returns true.
        if(this.settingsView != null && this.settingsView.handleToggle(true)) {
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            // The intent asks for any app that can view a PDF at the manual's address and is
            // wrapped in a chooser.
            browserIntent.setDataAndType(Uri.parse(this.getString(R.string.bose_hearphone_manual_url)), "application/pdf");
            Intent chooser = Intent.createChooser(browserIntent, this.getString(R.string.open_user_manual_string));

            try {
                this.startActivity(chooser);
            } catch (ActivityNotFoundException exception) {
                // If no installed app can take the intent, a toast shows the manual's address
                // instead of crashing.
                Toaster.showToast(this.getContext(), this.getString(R.string.error_no_pdf_viewer, new Object[]{this.getString(R.string.bose_hearphone_manual_url)}));
            }

        }
    }

    private void openAutoPowerDownSettings() {
        this.settingsView.showAutoOff();
        EventLogger.get().logEventWithLabel(null, "Auto Power-Down Time");
    }

    private void updateLanguageEntries() {
        // The values and names come as parallel arrays from the presenter, so the entry at index i
        // labels the value at index i.
        this.voiceLanguagePreference.setEntryValues(this.getPresenter().getLanguageValuesArray());
        this.voiceLanguagePreference.setEntries(this.getPresenter().getLanguageNamesArray());
    }

    void showFitAlgorithmDialog() {
        ChoiceDialogFragment dialog = ChoiceDialogFragment.newInstance(0, this.getString(R.string.disable_fit_algorithm_dialog_header_text), this.getString(R.string.disable_fit_algorithm_dialog_body_text), R.string.disable_fit_algorithm_positive_button_text, R.string.disable_fit_algorithm_negative_button_text);
        // A selection of 1 (the positive button) confirms turning the fit algorithm off.
        dialog.getResult().map((selection) -> {
            return selection == 1;
        }).subscribe((result) -> {
            // The negative button or any other selection maps to false, and the result goes
            // straight to the presenter's disableFitAlgorithm.
            this.setFitAlgorithm(result.booleanValue());
        });
        dialog.show(this.getFragmentManager(), "_fit_algorithm_confirmation_dialog_");
    }

    private void setFitAlgorithm(boolean enabled) {
        this.getPresenter().disableFitAlgorithm(enabled);
    }

    public void onInEarDetectionChanged(boolean enabled) {
        // Only logs the change; the presenter is not called.
        EventLogger.get().logEventWithParams("Setting Updated", new Pair[]{new Pair("setting type", "in ear detection"), new Pair("setting value", Boolean.valueOf(enabled)), new Pair("product id", "0x4015")});
    }

    /**
     * Implemented by the hosting Context, as the cast in onAttach requires.
     */
    public interface SettingsChangeListener {
        void onSettingChanged(String title, boolean enabled);
    }
}
