/*
 * Splash screen that shows the version name and creates a SplashPresenter with this activity as
 * its view. The presenter then calls back through the SplashView methods. Terms state comes from
 * two stores: a long in a dedicated "terms accepted key" preferences file and a version string
 * read through PrefsHelper. Both are written by TermsAndPrivacyPolicyActivity when the user
 * accepts. setTermsAccepted hands off to the terms screen and closes the splash.
 */
package com.tellalin.bosehear.intro.splash;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.rx.util.AppInfo;
import com.tellalin.bmap.ui.splash.SplashPresenter;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.intro.IntroActivity;
import com.tellalin.bosehear.intro.terms.TermsAndPrivacyPolicyActivity;

public class SplashActivity extends IntroActivity<SplashPresenter> implements SplashPresenter.SplashView {
    @BindView(R.id.app_version) TextView appVersionText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Binding must follow setContentView so that appVersionText is found in the inflated
        // layout. The next two calls dereference it.
        ButterKnife.bind(this);

        initForAccessibility(appVersionText);

        showAppVersion();
        noOp();

        presenter = new SplashPresenter(this);
    }

    @Override
    public void setTermsAccepted(boolean isOutdated) {
        // The flag travels as the terms screen's intent extra, where true selects the first-time
        // wording.
        startActivity(TermsAndPrivacyPolicyActivity.createIntent(this, isOutdated));
        finish();
    }

    @Override
    public boolean hasAcceptedTerms() {
        // Returns true exactly when the stored time equals 0L. That is also the value returned
        // when nothing has been stored yet.
        return  getTermsAcceptedTime(this) == 0L;
    }

    @Override
    public String getTermsAcceptanceAppVersion() {
        // Returns an empty string when no version has been saved.
        return PrefsHelper.getString(this, "terms_accepted_app_version_preference", "");
    }

    /**
     * The file name and the key are the same string. Both must match what
     * TermsAndPrivacyPolicyActivity.setTermsAcceptanceDate writes. The boxed Long is unboxed for
     * the 0L comparison.
     */
    private Long getTermsAcceptedTime(final Context context) {
        return context
                .getSharedPreferences("terms accepted key", Context.MODE_PRIVATE)
                .getLong("terms accepted key", 0L);
    }

    private void showAppVersion() {
        final String version = AppInfo.get().getVersionName();
        appVersionText.setText(version);
    }

    private void noOp() {

    }
}
