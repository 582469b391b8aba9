/*
 * Sets up the legal screen in onCreate (layout, bound views, action bar, drawer controller) and
 * logs a screen event on each resume. It also handles the two legal links: the agreement text
 * opens as a dialog fragment, and the terms of use open in an outside browser.
 */
package com.tellalin.bosehear.legal;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.screens.about.AboutPresenter;
import com.tellalin.bosehear.NavigationActivity;
import com.tellalin.bosehear.NavigationController;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.about.enduser.EndUserLicenseAgreementTextFragment;
import com.tellalin.bosehear.utils.BrowserUtils;

/**
 * Legal screen, reached from the drawer: opens the end user license agreement text and the terms of
 * use. Built like the About screen, with the toolbar and drawer.
 */
public class LegalActivity extends NavigationActivity<AboutPresenter> {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.navigation_drawer)
    DrawerLayout drawerLayout;

    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        // Binding has to follow setContentView, because the bound views are looked up in the
        // inflated layout; before that the three fields stay null.
        ButterKnife.bind(this);

        // The toolbar must be installed before getSupportActionBar can return it.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setupNavigationAccessibility(toolbar);
        // The connected flag is false when the activity has no intent or the intent lacks the
        // extra.
        setNavigationUtil(new NavigationController(this,
                this,
                drawerLayout,
                navigationView,
                getIntent() != null && getIntent().getBooleanExtra("_is_connected_boolean_extra_", false)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the browser logs the screen again.
        EventLogger.get().logEventWithLabelAndParams(null, "Legal");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home press still falls through to super, so the default handling runs after
            // refreshDevices.
            refreshDevices();
        }
        return super.onOptionsItemSelected(item);
    }

    void onEndUserLicenseClick() {
        EndUserLicenseAgreementTextFragment.newInstance(true).show(getSupportFragmentManager(), null);
    }

    void onTermsOfUseClick() {
        BrowserUtils.openUrl(this, getString(R.string.terms_of_use_website));
    }
}
