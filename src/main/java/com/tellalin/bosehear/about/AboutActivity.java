/*
 * Runs the About screen. onCreate inflates the layout, binds the view fields with ButterKnife and
 * creates an AboutPresenter that gets this activity as its AboutView. Through that interface the
 * presenter can fill in the version and build texts and call markVersionLoaded, which sets up the
 * toolbar and navigation drawer and hides the build rows. onResume logs a screen event each time
 * the screen comes to the front.
 */
package com.tellalin.bosehear.about;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.screens.about.AboutPresenter;
import com.tellalin.bosehear.NavigationActivity;
import com.tellalin.bosehear.NavigationController;
import com.tellalin.bosehear.R;

public class AboutActivity extends NavigationActivity<AboutPresenter> implements AboutPresenter.AboutView {

    @BindView(R.id.navigation_drawer)
    DrawerLayout drawerLayout;

    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.version_number_text)
    TextView versionNumberText;

    @BindView(R.id.build_number_text)
    TextView buildNumberText;

    @BindView(R.id.build_text)
    TextView buildText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView because the fields are looked up in the inflated
        // layout; until bind runs, every @BindView field is null.
        ButterKnife.bind(this);
        // The presenter is created only after binding, so any view callback it makes finds the
        // TextViews and toolbar already set.
        presenter = new AboutPresenter(this);
    }

    @Override
    protected void onResume() {
        // This runs on every resume, so each return to this screen logs another screen event.
        super.onResume();
        // Log screen event
        EventLogger.get().logEventWithLabelAndParams(null, "About");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button refreshes devices first, but the result still comes from the superclass,
        // so its default handling still runs.
        if (item.getItemId() == android.R.id.home) {
            refreshDevices();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void markVersionLoaded() {
        // The toolbar becomes the action bar only once the presenter reports the version loaded,
        // not in onCreate.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setupNavigationAccessibility(toolbar);

        // The connected flag is false when the activity has no intent or the intent lacks the
        // extra.
        NavigationController util = new NavigationController(this,
                this,
                drawerLayout,
                navigationView,
                getIntent() != null && getIntent().getBooleanExtra("_is_connected_boolean_extra_",false));
        setNavigationUtil(util);
        // Both the build label and its number are hidden here, so text set through
        // setBuildNumberText no longer shows once this has run.
        buildText.setVisibility(View.GONE);
        buildNumberText.setVisibility(View.GONE);

    }

    @Override
    public void setVersionNumberText(String text) {
        versionNumberText.setText(text);
    }

    @Override
    public void setBuildNumberText(String text) {
        buildNumberText.setText(text);
    }
}
