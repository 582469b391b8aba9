/*
 * Drives the navigation drawer under Robolectric and checks where each entry leads. The tap helper
 * clicks an item through the drawer's menu, runs the main looper and takes the next intent the
 * activity started. open then checks that this intent names the expected class and starts that
 * activity through the shared host. This lets one test walk from screen to screen along the
 * intents the app built itself. The pauses between taps let earlier work finish, so that the next
 * started intent is the one the tap produced.
 */
package com.tellalin.bosehear.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bmap.ui.service.BoostService;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.ScreenHost;
import com.tellalin.bosehear.about.enduser.EndUserLicenseAgreementTextFragment;
import com.tellalin.bosehear.error.ErrorMessagesActivity;
import com.tellalin.bosehear.help.HelpActivity;
import com.tellalin.bosehear.home.ConnectedToHeadphoneActivity;
import com.tellalin.bosehear.legal.LegalActivity;
import com.tellalin.bosehear.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import standin.StandInDevice;

/**
 * The drawer's screens: about, help and legal open from it with the intent the drawer builds and
 * show their content; privacy policy and feedback hand their intents to the system; help without
 * a network opens the error screen instead.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private final ScreenHost host = new ScreenHost();
    /**
     * Stays null in tests that attach no device; tearDown passes it to DeviceLink.release either
     * way.
     */
    private StandInDevice device;

    @org.junit.After
    public void tearDown() {
        host.end();
        DeviceLink.release(device);
    }

    /** Taps a drawer item and returns the screen the host was asked to start. */
    private static Intent tap(Activity activity, int itemId) {
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        // The item's action can be posted to the main looper, so 200 ms of it run before the
        // started intents are read; getNextStartedActivity returns null if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(activity).getNextStartedActivity();
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        assertNotNull(intent);
        // Fails on the wrong screen, such as the error screen in place of help, before anything is
        // launched from the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return host.open(type, intent);
    }

    @Test
    public void aboutHelpLegalOpenFromDrawerAndShowContent() {
        AboutActivity about = host.open(AboutActivity.class,
                new Intent().putExtra("_is_connected_boolean_extra_", true));
        assertTrue(((TextView) about.findViewById(R.id.version_number_text)).getText().toString().contains("1.4.2"));

        HelpActivity help = open(HelpActivity.class, tap(about, R.id.help_navigation));
        // Leaving About for Help finishes About, unlike the settings case below, where home stays
        // behind.
        assertTrue(about.isFinishing());
        WebView web = help.findViewById(R.id.help_webview);
        // Help loads its FAQ address into the web view as it starts; the shadow records the last
        // URL loaded.
        assertEquals(help.getString(R.string.bose_hear_faq_url), shadowOf(web).getLastLoadedUrl());

        LegalActivity legal = open(LegalActivity.class, tap(help, R.id.legal_navigation));
        legal.findViewById(R.id.end_user_license_agreement_container).performClick();
        // Runs the fragment transaction the click posted, so the fragment list read below already
        // holds the licence fragment.
        ShadowLooper.idleMainLooper();
        boolean eula = false;
        // The licence fragment may sit anywhere in the list, so the type check is ORed over every
        // fragment.
        for (Fragment f : legal.getSupportFragmentManager().getFragments()) {
            eula |= f instanceof EndUserLicenseAgreementTextFragment;
        }
        assertTrue(eula);
        // Runs 600 ms of pending looper work so the earlier click has finished before the next
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        legal.findViewById(R.id.terms_of_use_container).performClick();
        Intent terms = shadowOf(legal).getNextStartedActivity();
        // Terms of use is no screen of the app: it is a view intent on the terms web address, left
        // for the system to resolve.
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(legal.getString(R.string.terms_of_use_website), terms.getDataString());

        // Legal's drawer leads back to About, closing the loop.
        open(AboutActivity.class, tap(legal, R.id.about_navigation));
    }

    @Test
    public void homeStaysBehindSettingsAndSettingsHomeEntryReturnsToIt() {
        DeviceLink.ensureLauncher();
        device = DeviceLink.attachDevice();
        assertTrue(DeviceLink.connect());
        // Makes BoostService bindable through the host before the home screen, which uses it, is
        // opened.
        host.bindable(BoostService.class);
        ConnectedToHeadphoneActivity home = host.open(ConnectedToHeadphoneActivity.class,
                ConnectedToHeadphoneActivity.createIntent(RuntimeEnvironment.getApplication(), null));

        SettingsActivity settings = open(SettingsActivity.class, tap(home, R.id.settings_navigation));
        // Settings opens on top of home without finishing it.
        assertFalse(home.isFinishing());
        // The started intent is not needed here; what counts is that settings finishes itself
        // while home survives.
        tap(settings, R.id.home_navigation);
        assertTrue(settings.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void privacyAndFeedbackIntentsAndHelpOffline() {
        AboutActivity about = host.open(AboutActivity.class,
                new Intent().putExtra("_is_connected_boolean_extra_", true));
        // Like terms of use, the privacy policy leaves the app as a view intent on its web
        // address.
        Intent privacy = tap(about, R.id.privacy_policy_navigation);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(about.getString(R.string.privacy_policy_website), privacy.getDataString());

        // Looper time before the next tap, so the work the earlier tap posted is done first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent chooser = tap(about, R.id.feedback_navigation);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real intent in EXTRA_INTENT, so the send intent is read from
        // there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only the first recipient is checked; it must be the support address from the library's
        // marketing names.
        assertEquals(about.getString(com.tellalin.bmap.ui.AppResources.MarketingNames.hearphone_support_email),
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // No network: help is not opened; the error screen says so.
        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the network check that help's entry makes fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent error = tap(about, R.id.help_navigation);
        assertNotNull(error);
        // Help's entry then starts the error screen in place of help.
        assertEquals(ErrorMessagesActivity.class.getName(), error.getComponent().getClassName());
    }
}
