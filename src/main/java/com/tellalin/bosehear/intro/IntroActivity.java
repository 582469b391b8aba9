/*
 * Shared base for the intro screens. navigateToHome reads a stored boolean preference to pick the
 * next screen, starts it and closes the current activity. getNewTermsDate turns a fixed day string
 * into a Date, which the terms screen stores as the acceptance timestamp that the splash screen
 * later reads back.
 */
package com.tellalin.bosehear.intro;

import com.tellalin.bmap.ui.hearing.DefaultPresenter;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bosehear.BaseActivity;
import com.tellalin.bosehear.searching.SearchingActivity;
import com.tellalin.bosehear.welcome.WelcomeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.log.Logger;

public abstract class IntroActivity<P extends DefaultPresenter> extends BaseActivity<P> {
    private static final String LAST_TERMS_UPDATE_DATE_FORMAT = "dd/MM/yyyy";
    private static final String LAST_TERMS_UPDATE_DATE = "14/11/2016";

    public void navigateToHome() {
        // The preference defaults to false when absent. True starts SearchingActivity and false
        // starts WelcomeActivity.
        final boolean isFirstTimeRun = PrefsHelper.getBoolean(this, "shown_welcome_shared_preferences", false);

        startActivity(isFirstTimeRun ? SearchingActivity.createIntent(this) : WelcomeActivity.createIntent(this));

        // Finishing here drops the intro activity from the back stack, so Back from the next
        // screen does not return to it.
        finish();
    }

    protected Date getNewTermsDate() {
        // Locale.US keeps the numeric dd/MM/yyyy parse independent of the device locale. The
        // parsed Date takes the default time zone, so the stored millisecond value can differ
        // between zones.
        final SimpleDateFormat format = new SimpleDateFormat(LAST_TERMS_UPDATE_DATE_FORMAT, Locale.US);
        Date date = null;
        try
        {
            date = format.parse(LAST_TERMS_UPDATE_DATE);
        }
        catch (ParseException e)
        {
            // On a parse failure the method returns null, so callers that use the result must
            // expect null.
            Logger.log("Date is in wrong format");
        }

        return date;
    }
}
