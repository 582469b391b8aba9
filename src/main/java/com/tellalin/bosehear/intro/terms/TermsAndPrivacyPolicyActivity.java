/*
 * Terms and privacy screen. An intent extra chooses between first-time and updated wording, parts
 * of the text are turned into links, and the accept button follows the checkbox. Accepting writes
 * the fixed terms date and the current version name to the preferences that SplashActivity reads,
 * then moves on through navigateToHome. The EULA phrase becomes an in-app click handler on API 26
 * and above. Below that it becomes a custom-scheme URL, which handleDeepLink matches when it
 * arrives in onNewIntent.
 */
package com.tellalin.bosehear.intro.terms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.ui.terms.TermsPresenter;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bmap.rx.util.AppInfo;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.about.enduser.EndUserLicenseAgreementTextFragment;
import com.tellalin.bosehear.intro.IntroActivity;

import java.util.regex.Pattern;

public class TermsAndPrivacyPolicyActivity extends IntroActivity<TermsPresenter> implements TermsPresenter.TermsView {
    @BindView(R.id.privacy_policy_check_box) AppCompatCheckBox checkBox;
    @BindView(R.id.privacy_accept_button) Button termsAcceptButton;
    @BindView(R.id.privacy_policy_title_text) TextView privacyPolicyTitleText;
    @BindView(R.id.privacy_policy_body_text) TextView privacyPolicyBodyText;
    @BindView(R.id.privacy_policy_check_box_text) TextView privacyPolicyCheckBoxText;

    public static Intent createIntent(final Context context, boolean isOutdated) {
        final Intent intent = new Intent(context, TermsAndPrivacyPolicyActivity.class);
        // This key must match the one read in onCreate.
        intent.putExtra("_is_terms_updated_extra_", isOutdated);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_privacy_policy);
        ButterKnife.bind(this);

        presenter = new TermsPresenter(this);
        // A missing extra defaults to true, which shows the first-time wording.
        setupScreen(getIntent().getBooleanExtra("_is_terms_updated_extra_", true));
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Only the data URI is examined. setIntent is not called, so getIntent still returns the
        // launching intent.
        handleDeepLink(intent.getData());
    }

    @OnClick(R.id.privacy_accept_button)
    public void onPrivacyAcceptButtonClicked() {
        // Both preferences are written before navigateToHome, because that call finishes this
        // activity.
        setTermsAcceptanceDate(this);
        setTermsAcceptanceAppVersion(this);
        navigateToHome();
    }

    /**
     * Receives the value SplashActivity passed as isOutdated. True selects the first-time strings
     * and false selects the updated ones.
     */
    private void setupScreen(final boolean isFirstAccept) {

        int titleText;
        int bodyText;
        int checkBoxText;
        if (isFirstAccept) {
            titleText = R.string.privacy_policy_first_time_title_text;
            bodyText = R.string.privacy_policy_first_time_body_text;
            checkBoxText = R.string.accept_privacy_policy_first_time_user_agreement_button_text;
        } else {
            titleText = R.string.privacy_policy_updated_title_text;
            bodyText = R.string.privacy_policy_updated_body_text;
            checkBoxText = R.string.accept_privacy_policy_updated_user_agreement_button_text;
        }

        this.privacyPolicyTitleText.setText(titleText);
        this.privacyPolicyBodyText.setText(bodyText);
        this.privacyPolicyCheckBoxText.setText(checkBoxText);
        // Links are added after the texts are set because they are found by searching the current
        // text of each view.
        addPolicyLinks();

        // The listener reacts only to changes, so the button's state before the first toggle is
        // whatever the layout gives it.
        checkBox.setOnCheckedChangeListener(((compoundButton, isChecked) -> termsAcceptButton.setEnabled(isChecked)));

    }

    private void setTermsAcceptanceDate(final Context context) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("terms accepted key", Context.MODE_PRIVATE).edit();
        // Stores the milliseconds of the fixed terms date, not the moment of acceptance.
        // SplashActivity compares this value against 0L.
        edit.putLong("terms accepted key", getNewTermsDate().getTime());
        // apply updates the in-memory preferences at once and writes to disk in the background.
        edit.apply();
    }

    private void setTermsAcceptanceAppVersion(final Context context) {
        PrefsHelper.setString(context, "terms_accepted_app_version_preference",
                AppInfo.get().getVersionName());
    }


    private void addPolicyLinks() {

        final Pattern emailPrivacyPattern = Pattern.compile(getString(R.string.privacy_policy_pattern), Pattern.CASE_INSENSITIVE);
        final Pattern emailTermsPattern = Pattern.compile(getString(R.string.terms_of_use_pattern), Pattern.CASE_INSENSITIVE);
        final Pattern supportPattern = Pattern.compile(getString(R.string.customer_support_pattern), Pattern.CASE_INSENSITIVE);

        TextView[] links = {
                privacyPolicyTitleText,
                privacyPolicyBodyText,
                privacyPolicyCheckBoxText
        };

        // Order matters for each view. linkifyEulaText replaces the text with a new
        // SpannableString built from plain toString output, which would discard spans already
        // added, so it runs before the three Linkify passes.
        for (TextView link : links) {
            linkifyEulaText(link);
            // The empty scheme adds no prefix, and the null match filter links every match. The
            // transform filter ignores the matched text, so every match of a pattern points to the
            // same website string.
            Linkify.addLinks(link, emailPrivacyPattern, "", null,
                    (match, url) -> getString(R.string.privacy_policy_website));
            Linkify.addLinks(link, emailTermsPattern, "", null,
                    (match, url) -> getString(R.string.terms_of_use_website));
            Linkify.addLinks(link, supportPattern, "", null,
                    (match, url) -> getString(R.string.customer_service_website));
        }
    }

    private void linkifyEulaText(TextView textView) {
        String textViewString = textView.getText().toString();
        String subString = getString(R.string.end_user_license_agreement_full_string);
        // Only the first occurrence is linked. For example, with text "Read the EULA now" and
        // phrase "EULA", start is 9 and end is 13. If the phrase is absent, indexOf gives -1 and
        // the text is left as is.
        int start = textViewString.indexOf(subString);
        int end = start + subString.length();
        if (start <= -1) {
            return;
        }

        textView.setText(buildEulaSpan(textViewString, start, end));
    }

    private Spannable buildEulaSpan(String stringText, int start, int end) {
        // From API 26 the EULA opens directly on click; below it the link is a URL that arrives in onNewIntent.
        Spannable spannable = new SpannableString(stringText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // This path passes false to newInstance, while the deep-link path in
                    // handleDeepLink passes true.
                    EndUserLicenseAgreementTextFragment.newInstance(false).show(getSupportFragmentManager(), null);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // This URI string must equal the one handleDeepLink compares against.
            spannable.setSpan(new URLSpan("terms_eula_stetson://eula"),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private void handleDeepLink(Uri deepLinkUri) {
        if (null == deepLinkUri ) return;

        // Uri equality compares the whole string form, so only this exact URI opens the dialog and
        // any other data is ignored.
        if (deepLinkUri.equals(Uri.parse("terms_eula_stetson://eula"))) {
            EndUserLicenseAgreementTextFragment.newInstance(true).show(getSupportFragmentManager(), null);
        }
    }
}
