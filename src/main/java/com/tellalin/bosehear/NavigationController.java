/*
 * Builds the navigation drawer's menu, full or lite, and turns item selections into calls on the
 * hosting activity through NavigationHost. Each selection is checked against the host's own type
 * so the current screen is not reopened, is run through a click throttle, and is followed by
 * closing the drawer. For the full menu it also keeps the account item's title in step with
 * AccountManager events until the navigation view detaches. refreshMenu marks the item for the
 * current host and lets the MenuLabelListener re-label the menu.
 */
package com.tellalin.bosehear;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tellalin.bmap.ui.c.AccountManager;
import com.tellalin.bmap.ui.callbacks.ToggleCallback;
import com.tellalin.bmap.ui.util.ThrottledClickListener;
import com.tellalin.bosehear.about.AboutActivity;
import com.tellalin.bosehear.carousel.CarouselActivity;
import com.tellalin.bosehear.help.HelpActivity;
import com.tellalin.bosehear.home.ConnectedToHeadphoneActivity;
import com.tellalin.bosehear.legal.LegalActivity;
import com.tellalin.bosehear.settings.SettingsActivity;

import rx.Subscription;

/**
 * The type Navigation controller.
 */
public class NavigationController {
    private final MenuLabelListener labelListener;
    private final DrawerLayout drawerLayout;
    private final NavigationHost host;
    private final boolean fullMenu;
    private final AccountManager accountManager;
    /**
     * Every menu action goes through this throttle rather than running directly.
     */
    private final ThrottledClickListener clickThrottle = new ThrottledClickListener(
            100L, 500L);
    /**
     * Set only when the full menu is built; the detach listener that unsubscribes it is also added
     * only then.
     */
    Subscription subscription;
    /**
     * Held from construction so refreshMenu and updateAccountItem can look up items later.
     */
    private Menu menu;

    /**
     * Instantiates a new Navigation controller.
     *
     * @param host          the host
     * @param labelListener the labelListener
     * @param drawerLayout  the drawerLayout
     * @param navigationView  the navigationView
     * @param fullMenu      the fullMenu
     */
    public NavigationController(final NavigationHost host, MenuLabelListener labelListener, DrawerLayout drawerLayout, NavigationView navigationView, boolean fullMenu) {
        this.labelListener = labelListener;
        this.host = host;
        this.drawerLayout = drawerLayout;
        this.fullMenu = fullMenu;

        accountManager = AccountManager.get();

        // Runs before the listener is set, so the menu field is assigned, and for the full menu
        // the account title too, before any selection can arrive.
        setupMenuItems(navigationView);

        navigationView.setNavigationItemSelectedListener(menuItem -> {
            onMenuItemSelected(menuItem);
            // Returning true tells NavigationView to show the item as selected.
            return true;
        });
    }

    private void onMenuItemSelected(MenuItem menuItem) {
        // Made checkable so the selection can show as checked in the drawer.
        menuItem.setCheckable(true);

        switch (menuItem.getItemId()) {
            case R.id.home_navigation:
                // Home finishes the current activity rather than starting one; it is skipped when
                // the host is already ConnectedToHeadphoneActivity.
                if (!(host instanceof ConnectedToHeadphoneActivity)) {
                    clickThrottle.runThrottled(true, FinishRunnable.create(host));
                }
                break;
            case R.id.about_navigation:
                if (!(host instanceof AboutActivity)) {
                    clickThrottle.runThrottled(true, () -> {
                        // The new screen is started before the host finishes, and fullMenu is
                        // passed as the connection extra.
                        host.openActivityWithConnection(AboutActivity.class, fullMenu);
                        host.closeActivity();
                    });
                }
                break;
            case R.id.help_navigation:
                // handleToggle runs only when the host is not HelpActivity; when offline it shows
                // the error and returns false, so nothing is started.
                if (!(host instanceof HelpActivity) && host.handleToggle(true)) {
                    clickThrottle.runThrottled(true, () -> {
                        host.openActivityWithConnection(HelpActivity.class, fullMenu);
                        host.closeActivity();
                    });
                }
                break;
            case R.id.privacy_policy_navigation:
                if (host.handleToggle(true)) {
                    clickThrottle.runThrottled(true, PrivacyPolicyRunnable.create(host));
                }

                break;
            case R.id.connect_navigation:
                if (!(host instanceof CarouselActivity)) {
                    clickThrottle.runThrottled(true, FinishTaskRunnable.create(host));
                }

                break;
            case R.id.settings_navigation:
                if (!(host instanceof SettingsActivity)) {
                    clickThrottle.runThrottled(true, () -> {
                        // Settings is opened without the connection extra, unlike About, Help and
                        // Legal.
                        host.openActivity(SettingsActivity.class);
                        host.closeActivity();
                    });
                }
                break;
            case R.id.feedback_navigation:
                clickThrottle.runThrottled(true, FeedbackRunnable.create(host));

                break;
            case R.id.legal_navigation:
                if (!(host instanceof LegalActivity)) {
                    clickThrottle.runThrottled(true, () -> {
                        host.openActivityWithConnection(LegalActivity.class, fullMenu);
                        host.closeActivity();
                    });
                }
                break;
            case R.id.account_navigation:
                if (host.handleToggle(true)) {
                    clickThrottle.runThrottled(true, this::onAccountClicked);
                }
                break;
            default:
                break;
        }

        // Runs after every selection, including unknown ids and ones stopped by the host-type or
        // network checks.
        host.closeDrawer();

    }

    /**
     * Refresh menu.
     */
    void refreshMenu() {
        // The index depends on the host type and the menu variant; getItem needs that index to
        // exist in the inflated menu.
        menu.getItem(getActivityMenuPosition()).setChecked(true);
        labelListener.setupMenuLabels(menu);
    }

    /**
     * Open drawer.
     */
    void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Close drawer.
     */
    void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    private int getActivityMenuPosition() {

        if (host instanceof SettingsActivity) {
            return 2;

        } else if (host instanceof AboutActivity) {
            // In the lite menu, positions after the first two move up by two; for example, About
            // is item 3 in the full menu and item 1 in the lite one. Settings gets no offset, and
            // any other host marks item 0.
            return 3 - getMenuOffset();

        } else if (host instanceof HelpActivity) {
            return 4 - getMenuOffset();

        } else if (host instanceof LegalActivity) {
            return 7 - getMenuOffset();

        } else {
            return 0;
        }
    }

    /**
     * Offset applied to the menu positions when the lite menu is shown.
     **/
    private int getMenuOffset() {
        return fullMenu ? 0 : 2;
    }

    private void setupMenuItems(NavigationView navigationView) {

        // The variant is fixed for the controller's whole life, as fullMenu is final.
        navigationView.inflateMenu(fullMenu ? R.menu.navigation_menu : R.menu.navigation_menu_lite);
        menu = navigationView.getMenu();

        if (fullMenu) {
            navigationView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // no-op
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Ends the account subscription when the view leaves the window, so
                    // updateAccountItem stops touching this menu.
                    subscription.unsubscribe();
                }
            });

            // Sets the title now rather than waiting for the first account event.
            updateAccountItem();

            subscription = accountManager.observeAccountEvents().subscribe(event -> updateAccountItem());
        }
    }

    private void updateAccountItem() {
        MenuItem accountItem = menu.findItem(R.id.account_navigation);

        // A signed-in user sees the account title; otherwise a user who signed in before is asked
        // to sign in, and a new user to create an account.
        if (accountManager.isLoggedIn()) {
            accountItem.setTitle(R.string.my_account_navigation);
        } else {
            if (accountManager.wasLoggedInBefore()) {
                accountItem.setTitle(R.string.sign_in_navigation);
            } else {
                accountItem.setTitle(R.string.create_account_navigation);
            }
        }

        // Labels are re-applied because the title was just replaced.
        labelListener.setupMenuLabels(menu);
    }

    private void onAccountClicked() {
        accountManager.showLoginScreen();
        // Re-marks the current screen's item and re-labels the menu after asking for the login
        // screen.
        refreshMenu();
    }

    /**
     * The interface Menu label listener.
     */
    public interface MenuLabelListener {
        /**
         * Setup menu labels.
         *
         * @param menu the menu
         */
        void setupMenuLabels(Menu menu);
    }

    /**
     * The interface Navigation host.
     */
    public interface NavigationHost extends ToggleCallback {

        /**
         * Open feedback.
         */
        void openFeedback();

        /**
         * Open privacy policy.
         */
        void openPrivacyPolicy();

        /**
         * Open activity.
         *
         * @param navActivity the nav activity
         */
        void openActivity(Class navActivity);

        /**
         * Open activity with connection.
         *
         * @param navActivity the nav activity
         * @param isConnected the is connected
         */
        void openActivityWithConnection(Class navActivity, boolean isConnected);

        /**
         * Close drawer.
         */
        void closeDrawer();

        /**
         * Close Activity.
         */
        void closeActivity();
    }
}
