package com.tellalin.bosehear.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages in the phone's browser.
 */
public final class BrowserUtils {

    private BrowserUtils() {
    }

    /**
     * Starts a view intent for the url. Nothing happens when no app can show it.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser installed
        }
    }
}
