package com.tellalin.bosehear.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.ScreenTesting;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.carousel.CarouselActivity;
import com.tellalin.bosehear.home.ConnectedToHeadphoneActivity;
import com.tellalin.bosehear.searching.SearchingActivity;
import com.tellalin.bosehear.settings.RenameHearphoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tutorial after a first connection: its pages advance one by one to the last, whose done
 * button asks for the device's name and then opens the home screen (the tutorial's intent) and
 * marks the tutorial seen.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends ScreenTesting {
    @Test
    public void pagesAdvanceAndEndOnHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Attached before the search screen launches so the search finds it.
        device = DeviceLink.attachDevice();
        screens.launch(SearchingActivity.class, new Intent());
        // Services the search screen asked to start run only when started here, so the search
        // needs this to make progress.
        DeviceLink.runStartedServices();
        CarouselActivity carousel = screens.await(CarouselActivity.class, 10000);
        assertNotNull(carousel);
        ((RecyclerView) carousel.findViewById(R.id.carousel_device_list)).findViewHolderForAdapterPosition(0)
                .itemView.performClick();
        TutorialActivity tutorial = screens.await(TutorialActivity.class, 10000);
        assertNotNull(tutorial);

        ViewPager pager = tutorial.findViewById(R.id.tutorial_view_pager);
        int pages = pager.getAdapter().getCount();
        // The first button in this order that is shown gets clicked, since which one a page offers
        // differs from page to page.
        int[] buttons = {R.id.next_button, R.id.start_button, R.id.tutorial_overlay_button};
        // At most two clicks per page, so a pager that stops advancing ends the loop instead of
        // hanging it; with 4 pages that is 8 steps. The loop ends early once the done button
        // becomes visible.
        for (int step = 0; step < 2 * pages && tutorial.findViewById(R.id.done_button).getVisibility() != View.VISIBLE; step++) {
            int before = pager.getCurrentItem();
            for (int id : buttons) {
                View button = tutorial.findViewById(id);
                if (button.isShown()) {
                    button.performClick();
                    break;
                }
            }
            Screens.idle();
            // A click may leave the page unchanged, as when an overlay is dismissed, but the pager
            // must never go back.
            assertTrue(pager.getCurrentItem() >= before);
        }
        assertEquals(pages - 1, pager.getCurrentItem());

        tutorial.findViewById(R.id.done_button).performClick();
        // The fragment can be found before its dialog exists, so the wait asks for both.
        assertTrue(Screens.waitFor(() -> {
            RenameHearphoneFragment f = (RenameHearphoneFragment) tutorial.getSupportFragmentManager().findFragmentByTag("RENAMING_TAG");
            return f != null && f.getDialog() != null;
        }, 5000, 2));
        RenameHearphoneFragment rename = (RenameHearphoneFragment) tutorial.getSupportFragmentManager().findFragmentByTag("RENAMING_TAG");
        rename.getDialog().findViewById(R.id.use_this_one_button).performClick();

        // peek leaves the intent queued, so the getNextStartedActivity call after it still returns
        // the same intent.
        assertTrue(Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000, 2));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectedToHeadphoneActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("_from_tutorial_extra_", false));
        // The default true makes a missing value fail, so only an explicit false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("_show_tutorial_preference_value_", true));
    }
}
