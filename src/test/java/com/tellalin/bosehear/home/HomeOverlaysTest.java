package com.tellalin.bosehear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.feature.NewFeatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the home screen's presenter asks for: the new-feature screen once the device's hearing
 * version has been read (it stays in front until closed), and the rate overlay every fourth
 * connect, with their buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOverlaysTest extends HomeTesting {
    @Test
    public void newFeatureScreenShowsOnceAndStaysUntilItsButtonCloses() {
        Screens screens = new Screens();
        device = DeviceLink.attachDevice();
        home = HomeScreen.open(device, screens);
        NewFeatureActivity feature = screens.await(NewFeatureActivity.class, 8000);
        assertNotNull(feature);
        assertEquals(View.GONE, home.activity.rateBoseHearScreen.getVisibility());
        assertTrue(home.activity.isNewFeatureShown());
        int connects = home.activity.getNumberOfConnectsForRateOverlay();

        // The library announces the connected device to the resumed screen: no second home opens.
        assertNull(screens.await(ConnectedToHeadphoneActivity.class, 2000));
        assertSame(feature, screens.front());
        assertEquals(connects, home.activity.getNumberOfConnectsForRateOverlay());

        feature.findViewById(R.id.new_feature_button).performClick();
        assertSame(home.activity, screens.await(ConnectedToHeadphoneActivity.class, 2000));
    }

    @Test
    public void rateOverlayShowsOnFourthConnectAndItsButtonsAct() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.setInt(app, ConnectedToHeadphoneActivity.PREF_RATE_CONNECT_COUNT, 3);
        device = DeviceLink.attachDevice();
        home = HomeScreen.open(device);
        assertEquals(View.VISIBLE, home.activity.rateBoseHearScreen.getVisibility());

        // Ask me later hides it and keeps counting.
        home.activity.findViewById(R.id.ask_me_later_button).performClick();
        assertEquals(View.GONE, home.activity.rateBoseHearScreen.getVisibility());
        assertEquals(4, home.activity.getNumberOfConnectsForRateOverlay());

        // Rating opens the store page and stops the prompts.
        home.activity.showRateOverlay();
        HomeScreen.idle(100);
        home.activity.findViewById(R.id.rate_product_button).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
            store = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(-1, home.activity.getNumberOfConnectsForRateOverlay());
        assertEquals(View.GONE, home.activity.rateBoseHearScreen.getVisibility());
    }
}
