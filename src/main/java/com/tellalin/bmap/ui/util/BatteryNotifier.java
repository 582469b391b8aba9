/*
 * Posts, replaces and cancels one battery-level notification, and reads whether such notifications
 * are enabled. showBatteryNotification picks a message by level and hands off to
 * postBatteryNotification, which picks icon, vibration and priority from the same level. Every
 * post uses one fixed id, so a new post replaces the old one and cancelBatteryNotification removes
 * it. Checking the enabled flag is left to callers.
 */
package com.tellalin.bmap.ui.util;

import static com.tellalin.bmap.ui.AppResources.Drawables.battery_notification_icon_05;
import static com.tellalin.bmap.ui.AppResources.Drawables.battery_notification_icon_100;
import static com.tellalin.bmap.ui.AppResources.Drawables.battery_notification_icon_20;
import static com.tellalin.bmap.ui.AppResources.Drawables.battery_notification_icon_40;
import static com.tellalin.bmap.ui.AppResources.Drawables.battery_notification_icon_60;
import static com.tellalin.bmap.ui.AppResources.Drawables.battery_notification_icon_80;
import static com.tellalin.bmap.ui.AppResources.Strings.battery_level_above_thirty_notification;
import static com.tellalin.bmap.ui.AppResources.Strings.battery_level_low_notification;
import static com.tellalin.bmap.ui.AppResources.Strings.battery_level_title;
import static com.tellalin.bmap.ui.AppResources.Strings.battery_level_very_low_notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.tellalin.bmap.rx.util.NotificationHelper;

public class BatteryNotifier extends NotificationHelper {

    /**
     * Shared by post and cancel; reusing it is what makes each battery post replace the previous
     * one.
     */
    private static final int BATTERY_NOTIFICATION_ID = 101;
    /**
     * Preference key for the enabled flag; a key that was never written reads as enabled.
     */
    private static final String PREF_NOTIFICATIONS_ENABLED = "_notifications_enabled_preference_";

    private static void postBatteryNotification(Context context, int bodyStringResId, int level) {
        // Tapping the notification opens the app's launch activity, looked up through the package
        // manager.
        PendingIntent mainIntent = PendingIntent.getActivity(
                context, 0, context.getPackageManager().getLaunchIntentForPackage(
                        context.getPackageName()), 0
        );
        // Icon bands by level: up to 5, 20, 40, 60 and 80, then everything above; e.g. 35 gets the
        // 40 icon and 81 the 100 icon.
        int iconResId = level <= 5
                ? battery_notification_icon_05
                : level <= 20
                        ? battery_notification_icon_20
                        : level <= 40
                                ? battery_notification_icon_40
                                : level <= 60
                                        ? battery_notification_icon_60
                                        : level <= 80
                                                ? battery_notification_icon_80
                                                : battery_notification_icon_100;
        // The level is passed as the format argument of the body string, and DEFAULT_ALL asks for
        // the system sound, vibration and light defaults.
        NotificationCompat.Builder notification = buildNotification(
                context,
                iconResId,
                0,
                battery_level_title,
                context.getString(bodyStringResId, level)
        ).setCategory("status").setContentIntent(mainIntent).setDefaults(NotificationCompat.DEFAULT_ALL);
        // Levels below 30 get an empty vibration pattern; 30 and above keep only the defaults set
        // above.
        if (level < 30) {
            notification = notification.setVibrate(new long[0]);
        }
        // 1 and -1 are NotificationCompat's high and low priority values, so 20 or below posts as
        // high priority and 21 or above as low.
        notification = notification.setPriority(level <= 20 ? 1 : -1);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(BATTERY_NOTIFICATION_ID, notification.build());
    }

    /**
     * Body text by level: above 30, 21 to 30, or 20 and below; e.g. 30 gets the low message and 20
     * the very low one. The level is not range-checked.
     */
    public static void showBatteryNotification(Context context, int level) {
        int messageRes = level > 30
                ? battery_level_above_thirty_notification
                : level > 20
                        ? battery_level_low_notification
                        : battery_level_very_low_notification;
        postBatteryNotification(context, messageRes, level);
    }

    public static void cancelBatteryNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(BATTERY_NOTIFICATION_ID);
    }

    /**
     * Returns true until the preference is explicitly written.
     */
    public static boolean isBatteryNotificationEnabled(Context context) {
        return PrefsHelper.getBoolean(context, PREF_NOTIFICATIONS_ENABLED, true);
    }

}
