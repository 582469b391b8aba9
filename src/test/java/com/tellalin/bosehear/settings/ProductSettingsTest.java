/*
 * Each test opens the settings screen through a SettingsScreen, takes a row by its key string,
 * acts on it as a user would and checks the device state, the stored preferences, the started
 * intent or the row's accessibility info. enabled(...) is used where the row must be usable first;
 * rows checked only for their stored values come from findPreference. Waits with a never-true
 * condition are fixed pauses so queued work runs between a click and its check.
 */
package com.tellalin.bosehear.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Product settings, with the device stand-in connected: each row does what the screen's code says.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSettingsTest extends SettingsTesting {
    @Test
    public void voicePromptsAndLanguageReachDevice() {
        screen = new SettingsScreen();
        SwitchPreferenceCompat voice = screen.enabled(R.string.pref_voice_prompt_switch);
        // Prompts start on, so one click turns them off on the device.
        assertTrue(voice.isChecked());
        voice.performClick();
        assertTrue(Screens.waitFor(() -> !screen.device.getState().isVoicePromptsEnabled(), 5000, 0));

        // The language list holds the device's languages; picking one sends it, prompts kept off.
        ListPreference language = screen.enabled(R.string.pref_voice_prompt_languages);
        language.performClick();
        Screens.waitFor(() -> false, 50, 0);
        // The list dialog is found under the preference library's dialog tag in the preference
        // fragment's manager.
        DialogFragment dialog = (DialogFragment) screen.fragment().getFragmentManager()
                .findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG");
        assertNotNull(dialog);
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        // Entry 2 is picked and its value parsed as an int; it must differ from the device's
        // current language so the change can be seen.
        int index = 2;
        int value = Integer.parseInt(language.getEntryValues()[index].toString());
        assertTrue(value != screen.device.getState().getVoicePromptLanguage());
        // View position and id are both passed as 2.
        list.performItemClick(list.getChildAt(index), index, index);
        assertTrue(Screens.waitFor(() -> screen.device.getState().getVoicePromptLanguage() == value, 5000, 0));
        // The language pick must leave prompts off as switched above.
        assertFalse(screen.device.getState().isVoicePromptsEnabled());
    }

    @Test
    public void notificationAndAnalyticsSwitchesAreSaved() {
        screen = new SettingsScreen();
        SettingsActivity activity = screen.activity;
        SwitchPreferenceCompat battery = (SwitchPreferenceCompat) screen.fragment()
                .findPreference(activity.getString(R.string.pref_battery_notifications));
        SwitchPreferenceCompat boost = (SwitchPreferenceCompat) screen.fragment()
                .findPreference(activity.getString(R.string.pref_boost_notifications));
        SwitchPreferenceCompat analytics = (SwitchPreferenceCompat) screen.fragment()
                .findPreference(activity.getString(R.string.pref_analytics));
        // The stored flag means analytics off; opening the screen leaves it unset (sending stays on).
        assertFalse(analytics.isChecked());
        battery.performClick();
        boost.performClick();
        analytics.performClick();
        Screens.waitFor(() -> false, 50, 0);
        // Each switch stores its new state where the app reads it.
        assertEquals(battery.isChecked(), PrefsHelper.getBoolean(activity, "_notifications_enabled_preference_", !battery.isChecked()));
        assertEquals(boost.isChecked(), PrefsHelper.getBoolean(activity, "_boost_notifications_enabled_preference_", !boost.isChecked()));
        assertTrue(PrefsHelper.getBoolean(activity, activity.getString(R.string.pref_analytics), false));
        // And back: analytics on again.
        analytics.performClick();
        Screens.waitFor(() -> false, 50, 0);
        // Default true here, so only a stored false passes.
        assertFalse(PrefsHelper.getBoolean(activity, activity.getString(R.string.pref_analytics), true));
    }

    @Test
    public void tutorialOpensAndDisconnectDropsDevice() {
        screen = new SettingsScreen();
        SettingsActivity activity = screen.activity;
        screen.fragment().findPreference(activity.getString(R.string.pref_onboarding_tutorial)).performClick();
        // The tutorial start is read from the intents the activity recorded and matched by
        // component class name.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TutorialActivity.class.getName(), started.getComponent().getClassName());

        Preference disconnect = screen.enabled(R.string.pref_key_disconnect);
        disconnect.performClick();
        // The device's link ends, the app sees no device and the rows stay off (no reconnect).
        assertTrue(screen.device.awaitDisconnected(5000));
        // The app must also see no active connected device.
        assertTrue(Screens.waitFor(() -> io.intrepid.bose_bmap.model.BmapConnection.getActiveConnectedDevice() == null, 5000, 0));
        // A fixed 500 ms pause gives any reconnect time to happen before the checks.
        Screens.waitFor(() -> false, 500, 0);
        assertFalse(screen.device.isConnected());
        assertFalse(disconnect.isEnabled());
    }

    @Test
    public void rowWithoutDoubleTapActionIsDescribedToScreenReaders() {
        screen = new SettingsScreen();
        Preference disconnect = screen.enabled(R.string.pref_key_disconnect);
        // Scrolls so the row is bound to a view before it is searched for.
        screen.fragment().scrollToPreference(disconnect);
        Screens.waitFor(() -> false, 50, 0);
        View row = SettingsScreen.withText(screen.fragment().getListView(), screen.activity.getString(R.string.disconnect));
        assertNotNull(row);
        // Walks up to the list's direct child, the whole row, whose node info carries the click
        // action.
        while (row.getParent() != screen.fragment().getListView()) {
            row = (View) row.getParent();
        }

        // The disconnect row's double-tap action is none: its click is read without a hint.
        String clickHint = null;
        // Takes the ACTION_CLICK label; String.valueOf turns a null label into "null" and an
        // absent action leaves null, so only an empty label passes.
        for (AccessibilityNodeInfo.AccessibilityAction action : row.createAccessibilityNodeInfo().getActionList()) {
            if (action.getId() == AccessibilityNodeInfo.ACTION_CLICK) {
                clickHint = String.valueOf(action.getLabel());
            }
        }
        assertEquals("", clickHint);
    }
}
