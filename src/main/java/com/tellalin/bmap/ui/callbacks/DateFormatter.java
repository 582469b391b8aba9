/*
 * Formats a year and day-of-year as full month name, day and year in the default locale.
 */
package com.tellalin.bmap.ui.callbacks;

import java.util.Calendar;
import java.util.Locale;

public class DateFormatter {

    public static String formatDate(int year, int dayOfYear) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_YEAR, dayOfYear);
        return String.format(Locale.getDefault(), "%1$tB %1$td, %1$tY", cal);
    }
}
