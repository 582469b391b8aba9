/*
 * Runs the app from its splash screen through a Screens instance and checks the terms screen that
 * appears on first start. The first test accepts the terms, checks the stored version and the
 * welcome screen, then starts again and expects welcome directly. The second presets a stored
 * acceptance with an older version string and expects the terms again, titled as updated. Screens
 * is closed after each test, and in the first test between the two starts.
 */
package com.tellalin.bosehear.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.intro.splash.SplashActivity;
import com.tellalin.bosehear.intro.terms.TermsAndPrivacyPolicyActivity;
import com.tellalin.bosehear.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * First start: the splash leads to the terms, whose accept button waits for the check box;
 * accepting stores the acceptance (and the app's version) and opens the welcome pages. A later
 * start skips the terms, unless the app is newer than the version that accepted them.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    /**
     * One Screens instance per test; tearDown closes whatever it still holds.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void acceptOnceThenSkipped() {
        screens.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        TermsAndPrivacyPolicyActivity terms = screens.await(TermsAndPrivacyPolicyActivity.class, 5000);
        assertNotNull(terms);
        assertEquals(terms.getString(R.string.privacy_policy_first_time_title_text),
                ((TextView) terms.findViewById(R.id.privacy_policy_title_text)).getText().toString());
        Button accept = terms.findViewById(R.id.privacy_accept_button);
        CheckBox box = terms.findViewById(R.id.privacy_policy_check_box);
        // The accept button follows the check box both ways: on when checked, off again when
        // unchecked.
        assertFalse(accept.isEnabled());
        box.performClick();
        assertTrue(accept.isEnabled());
        box.performClick();
        assertFalse(accept.isEnabled());
        // The box is checked again so the click on accept goes through.
        box.performClick();
        accept.performClick();

        assertNotNull(screens.await(WelcomeActivity.class, 2000));
        assertTrue(terms.isFinishing());
        // Acceptance stores the app's version string under the default preferences key read back
        // here.
        assertEquals("1.4.2", PreferenceManager.getDefaultSharedPreferences(terms)
                .getString("terms_accepted_app_version_preference", null));
        // Closing the screens ends the first run; preferences stay, so the next start sees the
        // stored acceptance.
        screens.close();

        // A later start goes past the terms.
        screens.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNotNull(screens.await(WelcomeActivity.class, 5000));
    }

    @Test
    public void newerAppShowsUpdatedTerms() {
        // Presets an acceptance in its own preferences file, as a long under the same key name,
        // alongside an older accepted version in the default preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("terms accepted key", 0).edit()
                .putLong("terms accepted key", 1479081600000L).commit();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("terms_accepted_app_version_preference", "1.4.1").commit();

        screens.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        TermsAndPrivacyPolicyActivity terms = screens.await(TermsAndPrivacyPolicyActivity.class, 5000);
        assertNotNull(terms);
        // With a stored version older than the app's, the terms come back with the updated title
        // instead of the first-time one.
        assertEquals(terms.getString(R.string.privacy_policy_updated_title_text),
                ((TextView) terms.findViewById(R.id.privacy_policy_title_text)).getText().toString());
    }
}
