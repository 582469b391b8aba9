/*
 * Builds support material: a version string trimmed for display, a feedback email offered through
 * an app chooser, and a one-shot flag that tells whether account creation has been selected. The
 * email carries phone, connected-headphone and app details. Its body is assembled from string
 * resources in a fixed order, and the headphone section appears only while an active connected
 * device is reported.
 */
package com.tellalin.bmap.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ShareCompat;

import com.tellalin.bmap.rx.util.AppInfo;
import com.tellalin.bmap.rx.util.StringUtils;
import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.mode.ModeCheck;

import io.intrepid.bose_bmap.model.BmapConnection;

public class SupportHelper {
    @NonNull
    public static String truncateVersion(@NonNull final String version) {
        // Keeps the text before the dot that StringUtils.indexOfNth finds for n = 3, dropping that
        // dot and what follows; with no such dot (-1) the version is returned whole.
        final int dotPosition = StringUtils.indexOfNth(version, '.', 3);
        return dotPosition == -1 ? version : version.substring(0, dotPosition);
    }

    public static void sendFeedbackEmail(@NonNull final Activity activity) {
        String mimeType = "plain/txt";
        String toEmailAddress = activity.getString(AppResources.MarketingNames.hearphone_support_email);
        String emailSubject = activity.getString(AppResources.MarketingNames.bose_feedback);
        String emailBody = SupportHelper.buildFeedbackBody(activity);
        // The chooser lets the user pick any app that handles the intent, instead of launching a
        // default one directly.
        Intent intent = ShareCompat.IntentBuilder.from(activity)
                .setType(mimeType)
                .addEmailTo(toEmailAddress)
                .setSubject(emailSubject)
                .setText((CharSequence) emailBody)
                .setChooserTitle((CharSequence) activity.getString(AppResources.MarketingNames.send_email_by))
                .createChooserIntent();
        activity.startActivity(intent);
    }

    private static String buildFeedbackBody(final Context activity) {
        // Layout: disclaimer, blank line, device heading, model and OS release, blank line,
        // optional headphone section, then the trimmed app version. Each label string is followed
        // directly by its value.
        String feedbackBody = activity.getString(AppResources.MarketingNames.feedback_disclaimer) + "\n\n";
        feedbackBody += activity.getString(AppResources.MarketingNames.device_string) + "\n";
        feedbackBody += activity.getString(AppResources.MarketingNames.phone_model) + Build.MODEL + "\n";
        feedbackBody += activity.getString(AppResources.MarketingNames.phone_os) + Build.VERSION.RELEASE + "\n\n";

        // Without an active connection the headphone lines are left out entirely rather than
        // printed empty.
        if (BmapConnection.getActiveConnectedDevice() != null) {
            feedbackBody += activity.getString(AppResources.MarketingNames.product_string) + "\n";
            feedbackBody += activity.getString(AppResources.MarketingNames.headphone_model) + BmapConnection.getActiveConnectedDevice().getBoseProductId().getOriginalName() + "\n";
            feedbackBody += activity.getString(AppResources.MarketingNames.headphone_firmware_version) + BmapConnection.getActiveConnectedDevice().getCurrentFirmwareVersion() + "\n";
            feedbackBody += activity.getString(AppResources.MarketingNames.serial_number) + BmapConnection.getActiveConnectedDevice().getSerialNumber() + "\n";
        }

        feedbackBody += activity.getString(AppResources.MarketingNames.app_version) + truncateVersion(AppInfo.get().getVersionName()) + "\n";

        return feedbackBody;
    }

    public static ModeCheck newCreateAccountState(Context context) {
        return new ModeCheck() {
            // Stored in its own private file, opened through the application context.
            private final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("create-account", Context.MODE_PRIVATE);

            @Override
            public boolean isSelectable() {
                // False until select has run once; select sets it true, and nothing in this class
                // sets it back.
                return prefs.getBoolean("create-account-called", false);
            }

            @Override
            public void select() {
                prefs.edit().putBoolean("create-account-called", true).apply();
            }
        };
    }
}
