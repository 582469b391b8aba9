/*
 * Shows a help page from a URL string resource in a WebView, on a screen that also has a
 * navigation drawer. onCreate binds the views, then onUndo reads the toolbar extra, unsubscribe
 * installs the WebViewClient and starts the page load, and resetView attaches a
 * NavigationController. The loading text stays until a page finishes, and then the WebView is
 * shown in its place. Any loaded resource whose URL ends in ".pdf" is routed to openPdfManual,
 * which opens a manual URL in an external PDF app.
 */
package com.tellalin.bosehear.help;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bosehear.NavigationActivity;
import com.tellalin.bosehear.NavigationController;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.utils.Toaster;

public class HelpActivity extends NavigationActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.help_webview)
    WebView helpWebView;

    @BindView(R.id.navigation_drawer)
    DrawerLayout navigationDrawer;

    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    @BindView(R.id.loading_text)
    TextView loadingText;

    /**
     * Defaults to true and is overwritten from the "_use_toolbar_" extra in onUndo. It decides
     * whether the home button calls refreshDevices or finishes the activity.
     */
    private boolean useToolbar = true;

    /**
     * Always sets "_use_toolbar_" to false, so a screen opened this way shows the close icon and
     * finishes on home. Intents that leave the extra out keep the true default.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("_use_toolbar_", false);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Must come after ButterKnife.bind, because onUndo writes to the bound toolbar.
        onUndo();
        unsubscribe();
        resetView();
        EventLogger.get().logEventWithLabel(null, "Help");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (useToolbar) {
                refreshDevices();
            } else {
                finish();
            }
        }
        // Both branches still fall through to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, so a second back press is needed to leave the screen.
        if (navigationDrawer.isDrawerOpen(navigationView)) {
            navigationDrawer.closeDrawer(navigationView);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void unsubscribe() {
        helpWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingText.setVisibility(View.GONE);
                helpWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // This runs for every resource the page loads. The suffix match is case-sensitive,
                // and a matched resource is not passed to super.
                if (url.endsWith(".pdf")) {
                    openPdfManual();
                } else {
                    super.onLoadResource(view, url);
                }
            }
        });
        // Set before loadUrl so the page's scripts run from the first load.
        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.loadUrl(getString(R.string.bose_hear_faq_url));
    }

    private void onUndo() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, this stays true.
            useToolbar = intent.getBooleanExtra("_use_toolbar_", true);
            if (!useToolbar) {
                toolbar.setNavigationIcon(R.drawable.close);
            }
        }
    }

    private void resetView() {
        // The connected flag is false when there is no intent or the
        // "_is_connected_boolean_extra_" extra is missing.
        NavigationController navigationController = new NavigationController(this, this,
                navigationDrawer,
                navigationView, getIntent() != null && getIntent().getBooleanExtra("_is_connected_boolean_extra_", false));
        setNavigationUtil(navigationController);
    }

    private void openPdfManual() {
        // Nothing opens when handleToggle(true) returns false.
        if(handleToggle(true)){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(getString(R.string.bose_hearphone_manual_url)),
                "application/pdf");

        // The chooser lets the user pick among the apps that accept the ACTION_VIEW intent with
        // the application/pdf type.
        Intent newIntent = Intent.createChooser(intent,
                getString(R.string.open_user_manual_string));

        try {
            startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            Toaster.showToast(getBaseContext(), getString(R.string.error_no_pdf_viewer,
                    getString(R.string.bose_hearphone_manual_url)));
        }
        }
    }
}
