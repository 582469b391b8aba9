package com.tellalin.bosehear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.fitflow.FitHelpActivity;
import com.tellalin.bosehear.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Fit help from the home screen: the ears-not-in alert opens it, its pages show and step
 * through, and turning detection off leads to the settings.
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
        View alert = one.hasOnClickListeners() ? one : two;
        alert.performClick();
        Intent fitIntent = next(FitHelpActivity.class.getName());

        ActivityController<FitHelpActivity> fit = Robolectric.buildActivity(FitHelpActivity.class, fitIntent).setup();
        FitHelpActivity screen = fit.get();
        ViewPager pager = screen.findViewById(R.id.fit_flow_picture_view_pager);
        View dots = screen.findViewById(R.id.fit_flow_circle_indicator_container);
        screen.findViewById(R.id.better_fit_button).performClick();
        assertEquals(View.VISIBLE, pager.getVisibility());
        int pages = pager.getAdapter().getCount();
        assertTrue(pages > 1);
        for (int i = 0; i < pages; i++) {
            pager.setCurrentItem(i, false);
            HomeScreen.idle(50);
            assertEquals(screen.getString(R.string.general_swipe_change_content_description, i + 1, pages),
                    dots.getContentDescription().toString());
        }

        screen.findViewById(R.id.fit_flow_disable_detection).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        fit.pause().stop().destroy();
        shadowOf(home.activity).receiveResult(fitIntent, Activity.RESULT_OK, null);
        next(SettingsActivity.class.getName());
    }

    private Intent next(String className) {
        Intent intent;
        do {
            intent = shadowOf(home.activity).getNextStartedActivity();
        } while (intent != null && !className.equals(intent.getComponent().getClassName()));
        assertTrue(intent != null);
        return intent;
    }
}
