/*
 * Shows a short-duration toast with the given text in the given context.
 */
package com.tellalin.bosehear.utils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
