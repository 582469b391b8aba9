/*
 * Drives the fit help screen from the home screen under Robolectric, using the device and home
 * fields inherited from HomeTesting. Each test attaches a device, opens home, raises the
 * ears-not-in alert and clicks whichever of the two alert views has a click listener. The fit
 * screen is then taken either from home's started intents, via next, or from the Screens host. One
 * test pages through the help and follows disable detection on to settings. The other feeds
 * nine-byte live readings to the device and waits for the ear indicators to change.
 */
package com.tellalin.bosehear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.fitflow.FitHelpActivity;
import com.tellalin.bosehear.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Fit help from the home screen: the ears-not-in alert opens it, its intro and pages show and step
 * through, its ear indicators follow the device's readings, and turning detection off leads to
 * the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FitHelpTest extends HomeTesting {
    @Test
    public void pagesStepThroughAndDisableLeadsToSettings() {
        device = DeviceLink.attachDevice();
        home = HomeScreen.open(device);
        home.activity.showEarsNotIn();
        // The alert waits for any timed alert already up, then stays until tapped.
        View one = home.activity.findViewById(R.id.stetson_alert_one);
        View two = home.activity.findViewById(R.id.stetson_alert_two);
        assertTrue(Screens.waitFor(() -> one.hasOnClickListeners() || two.hasOnClickListeners(), 8000, 10));
        // The view that got the listener is the one showing the alert.
        View alert = one.hasOnClickListeners() ? one : two;
        alert.performClick();
        // Skips any screens home started first, and fails if none of them is fit help.
        Intent fitIntent = next(FitHelpActivity.class.getName());

        ActivityController<FitHelpActivity> fit = Robolectric.buildActivity(FitHelpActivity.class, fitIntent).setup();
        FitHelpActivity screen = fit.get();
        ViewPager pager = screen.findViewById(R.id.fit_flow_picture_view_pager);
        View dots = screen.findViewById(R.id.fit_flow_circle_indicator_container);
        // The pager shows only after the better-fit button is tapped; before that, the intro is
        // up.
        screen.findViewById(R.id.better_fit_button).performClick();
        assertEquals(View.VISIBLE, pager.getVisibility());
        int pages = pager.getAdapter().getCount();
        assertTrue(pages > 1);
        // For page index i, the dots' description is the swipe string formatted with i + 1 and the
        // count, so index 0 of 3 pages uses 1 and 3.
        for (int i = 0; i < pages; i++) {
            pager.setCurrentItem(i, false);
            // Lets the page change reach the indicator before it is read.
            HomeScreen.idle(50);
            assertEquals(screen.getString(R.string.general_swipe_change_content_description, i + 1, pages),
                    dots.getContentDescription().toString());
        }

        screen.findViewById(R.id.fit_flow_disable_detection).performClick();
        // Disable detection finishes fit help with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        fit.pause().stop().destroy();
        // The home screen here was not started by a host, so the result is handed to it by hand.
        shadowOf(home.activity).receiveResult(fitIntent, Activity.RESULT_OK, null);
        // Home answers fit help's OK result by starting settings.
        next(SettingsActivity.class.getName());
    }

    @Test
    public void earIndicatorsFollowTheDevice() {
        Screens screens = new Screens();
        device = DeviceLink.attachDevice();
        // Marks the new-feature screen as already seen, so it does not open in front of home.
        PrefsHelper.setBoolean(RuntimeEnvironment.getApplication(), ConnectedToHeadphoneActivity.PREF_NEW_FEATURE_SHOWN, true);
        // A hearing version with ear detection, and detection on (the algorithm's active bit).
        device.getState().setHearingAssistanceVersion("1.1.0");
        device.getState().setAlgorithmControl(new byte[] {0x03, 0x66, 0x73});
        home = HomeScreen.open(device, screens);
        home.activity.showEarsNotIn();
        View one = home.activity.findViewById(R.id.stetson_alert_one);
        View two = home.activity.findViewById(R.id.stetson_alert_two);
        assertTrue(Screens.waitFor(() -> one.hasOnClickListeners() || two.hasOnClickListeners(), 8000, 10));
        (one.hasOnClickListeners() ? one : two).performClick();
        // Here fit help is started through the Screens host, so the activity comes from there
        // rather than from a started intent.
        FitHelpActivity fit = screens.await(FitHelpActivity.class, 5000);
        assertEquals(fit.getString(R.string.fit_flow_intro_title), text(fit, R.id.fit_flow_title_name));
        assertEquals(fit.getString(R.string.fit_flow_intro_description), text(fit, R.id.fit_flow_description));

        // Live readings of both earbuds (left, right, three bytes each): both in, left out, left in.
        String in = fit.getString(R.string.fit_flow_bud_in_ear);
        String out = fit.getString(R.string.fit_flow_bud_not_in_ear);
        // Each step pairs the left and right labels expected; the labels are compared by reference
        // to pick the readings for bytes.
        String[][] steps = {{in, in}, {out, in}, {in, in}};
        for (String[] step : steps) {
            device.getState().setLiveMetrics(bytes(step[0] == in, step[1] == in));
            // Each poll calls sendStatus again before checking both labels, so the new readings
            // are sent more than once while the test waits.
            assertTrue(Screens.waitFor(() -> device.sendStatus(0x0C, 0x13)
                    && step[0].equals(text(fit, R.id.left_ear_indicator_text))
                    && step[1].equals(text(fit, R.id.right_ear_indicator_text)), 8000, 10));
        }

        // A page's text shows below its picture, within the pager.
        fit.findViewById(R.id.better_fit_button).performClick();
        HomeScreen.idle(100);
        ViewPager pager = fit.findViewById(R.id.fit_flow_picture_view_pager);
        // The first page's title must have a height and end within the pager's height, so it is
        // not cut off below it.
        View title = pager.getChildAt(0).findViewById(R.id.fit_flow_title);
        assertTrue(title.getHeight() > 0 && title.getBottom() <= pager.getHeight());
    }

    /** Live readings of the left and right buds: 1 (in the ear) or 0 each, in three bytes as the device scales them. */
    private static byte[] bytes(boolean leftIn, boolean rightIn) {
        byte[] in = {0x7F, (byte) 0xFF, (byte) 0xA5};
        byte[] out = {0, 0x20, (byte) 0xC5};
        // Left bud in bytes 0 to 2, right bud in 3 to 5; bytes 6 to 8 stay zero.
        byte[] all = new byte[9];
        System.arraycopy(leftIn ? in : out, 0, all, 0, 3);
        System.arraycopy(rightIn ? in : out, 0, all, 3, 3);
        return all;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Intent next(String className) {
        Intent intent;
        // Drains started intents in order; intents for other screens are dropped, so a later call
        // never sees them.
        do {
            intent = shadowOf(home.activity).getNextStartedActivity();
        } while (intent != null && !className.equals(intent.getComponent().getClassName()));
        // Null means the queue ran out without the wanted screen.
        assertTrue(intent != null);
        return intent;
    }
}
