/*
 * Checks, under Robolectric, that the About screen's account entry in the navigation drawer
 * changes from its create-account title to its my-account title once a sign-in through it
 * succeeds. The test opens the screen through the shared host, marked as connected. It sets the
 * user that the sign-in will return, taps the entry through the drawer's menu and runs the main
 * looper so the sign-in work can finish. Only then does it read the account state and the title.
 */
package com.tellalin.bosehear.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import com.gigya.socialize.android.GSAPI;
import com.tellalin.bmap.rx.user.SignIn;
import com.tellalin.bmap.ui.c.AccountManager;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.ScreenHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Account: the drawer's entry signs in through AccountManager and then names the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class AccountDrawerTest {
    /**
     * Owns the screens the test opens; it is ended after each test so no activity carries over.
     */
    private final ScreenHost host = new ScreenHost();

    @After
    public void tearDown() {
        host.end();
        // Signing out after every test means the next test starts with no account, whatever this
        // one left behind.
        SignIn.signOut();
    }

    @Test
    public void drawerLoginSignsInAndShowsAccount() {
        AboutActivity about = host.open(AboutActivity.class,
                new Intent().putExtra("_is_connected_boolean_extra_", true));
        NavigationView navigation = about.findViewById(R.id.navigation_view);
        MenuItem account = navigation.getMenu().findItem(R.id.account_navigation);
        // Before any sign-in, the entry offers to create an account.
        assertEquals(about.getString(R.string.create_account_navigation), account.getTitle().toString());

        // The user who signs in on the sign-in screen.
        GSAPI.setSignedInUser("uid-7", "pat@example.com");
        navigation.getMenu().performIdentifierAction(R.id.account_navigation, 0);
        // Runs 300 ms of main-looper time so the work the tap posted can run before the account
        // and title are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(AccountManager.get().isLoggedIn());
        assertEquals("pat@example.com", AccountManager.get().getUser().email);
        assertEquals(about.getString(R.string.my_account_navigation), account.getTitle().toString());
    }
}
