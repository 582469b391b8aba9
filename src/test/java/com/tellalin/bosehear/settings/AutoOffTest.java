/*
 * Tests the settings auto-off row against a device whose timers are preset by a SettingsScreen
 * setup callback, checking the row's summary, the timer screen it opens and the device state after
 * picking. Waits with a never-true condition are fixed pauses that let queued main-loop work run
 * before the next step.
 */
package com.tellalin.bosehear.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Auto-off: the device's inactivity timer shows as the inactivity choice; a picked timer value goes
 * to the device and shows; off sends the off value.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoOffTest extends SettingsTesting {
    @Test
    public void deviceInactivityTimerShowsAsInactivityChoice() {
        // DoffAutoOffMinutes 0 and StandbyTimerMinutes 25 leave only the inactivity timer set, at
        // 25 minutes.
        screen = new SettingsScreen(device -> {
            device.getState().setDoffAutoOffMinutes(0);
            device.getState().setStandbyTimerMinutes(25);
        });
        // The label comes from the activity's own formatter, so the test does not depend on the
        // text format.
        String label = screen.activity.formatValue(25);
        Preference autoOff = screen.enabled(R.string.pref_autooff_timer);
        // The summary fills in once the device's settings arrive, so it is polled up to 5 seconds;
        // contentEquals compares against the CharSequence summary.
        assertTrue(Screens.waitFor(() -> label.contentEquals(autoOff.getSummary()), 5000, 0));
        autoOff.performClick();
        Screens.waitFor(() -> false, 100, 0);
        assertTrue(((RadioButton) screen.activity.findViewById(R.id.inactive_device_button)).isChecked());
        assertEquals(label, ((TextView) screen.activity.findViewById(R.id.timer_text)).getText().toString());
    }

    @Test
    public void pickedTimerReachesDeviceAndOffTurnsItOff() {
        screen = new SettingsScreen(device -> device.getState().setDoffAutoOffMinutes(0));
        screen.enabled(R.string.pref_autooff_timer).performClick();
        Screens.waitFor(() -> false, 100, 0);

        // Inactivity timer, then 45 minutes from the picker.
        screen.activity.findViewById(R.id.inactive_device_button).performClick();
        Screens.waitFor(() -> false, 20, 0); // ButterKnife takes one click per main-loop pass
        screen.activity.findViewById(R.id.edit_timer_button).performClick();
        String label = screen.activity.formatValue(45);
        ((android.view.View) screen.awaitText(label).getParent()).performClick();
        assertTrue(Screens.waitFor(() -> screen.device.getState().getStandbyTimerMinutes() == 45, 5000, 0));
        // Back leaves the picker; the timer text must then show the picked value.
        screen.activity.onBackPressed();
        Screens.waitFor(() -> false, 100, 0);
        TextView timer = screen.activity.findViewById(R.id.timer_text);
        assertEquals(label, timer.getText().toString());

        // Off: both timers off.
        screen.activity.findViewById(R.id.off_button).performClick();
        // Off must bring standby to 0 while DoffAutoOffMinutes stays 0.
        assertTrue(Screens.waitFor(() -> screen.device.getState().getStandbyTimerMinutes() == 0, 5000, 0));
        assertEquals(0, screen.device.getState().getDoffAutoOffMinutes());
    }
}
