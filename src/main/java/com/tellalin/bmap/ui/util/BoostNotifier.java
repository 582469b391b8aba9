/*
 * Posts and cancels a boost notification whose three action buttons each start BoostService with a
 * different boost payload from BoostPresenter. Tapping the body reopens the app's launch activity;
 * tapping an action sends a service intent built by boostIntent. Every post shares one id, so a
 * new one replaces the old, and auto-cancel removes it once the user taps it. Whether the
 * notification is enabled comes from a preference that defaults to true.
 */
package com.tellalin.bmap.ui.util;

import static com.tellalin.bmap.ui.AppResources.Drawables.battery_notification_icon;
import static com.tellalin.bmap.ui.AppResources.Strings.boost_notification_body_text;
import static com.tellalin.bmap.ui.AppResources.Strings.boost_notification_title_extension;
import static com.tellalin.bmap.ui.AppResources.Strings.notification_boost_more;
import static com.tellalin.bmap.ui.AppResources.Strings.notification_boost_none;
import static com.tellalin.bmap.ui.AppResources.Strings.notification_boost_some;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tellalin.bmap.rx.util.NotificationHelper;
import com.tellalin.bmap.ui.screens.boost.BoostPresenter;
import com.tellalin.bmap.ui.service.BoostService;

public class BoostNotifier extends NotificationHelper {

    /**
     * Fixed id shared by show and cancel.
     */
    private static final int BOOST_NOTIFICATION_ID = 1738;
    /**
     * Extra key under which BoostService receives the payload.
     */
    private static final String BOOST_INTENT_KEY = "_boost_change_bundle_id_";
    /**
     * Prefix that gives each action its own intent action string.
     */
    private static final String ACTION_KEY = "_boost_action_";

    private static final String BOOST_PREFERENCE_NOTIFICATIONS_ENABLED =
            "_boost_notifications_enabled_preference_";

    public static void showBoostNotification(Context context) {

        Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TOP finishes any activities above an existing copy of the launch activity in its
        // task, so reopening does not stack new screens on top of it.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                mainIntent,
                0
        );

        // Actions are added in the order none, some, more, mapped to the low, mid and high
        // payloads respectively.
        NotificationCompat.Builder notification = buildNotification(
                context,
                battery_notification_icon,
                0,
                boost_notification_title_extension,
                context.getString(boost_notification_body_text)
        )
                .setCategory("status")
                .setContentIntent(pendingIntent)
                .addAction(0, context.getString(notification_boost_none), boostIntent(context, BoostPresenter.lowBoostPayload))
                .addAction(0, context.getString(notification_boost_some), boostIntent(context, BoostPresenter.midBoostPayload))
                .addAction(0, context.getString(notification_boost_more), boostIntent(context, BoostPresenter.highBoostPayload))
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(BOOST_NOTIFICATION_ID, notification.build());
    }

    /**
     * Removes the boost notification by its fixed id.
     */
    public static void cancelBoostNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(BOOST_NOTIFICATION_ID);
    }

    /**
     * Each payload gets its own action string so the three PendingIntents are distinct under
     * Intent.filterEquals; with one shared action and request code 0 they would resolve to the
     * same PendingIntent and every button would deliver the same extra.
     */
    private static PendingIntent boostIntent(Context context, int boostIntentId) {
        Intent intent = new Intent(context, BoostService.class);
        intent.putExtra(BOOST_INTENT_KEY, boostIntentId);
        intent.setAction(ACTION_KEY + boostIntentId);
        return PendingIntent.getService(context,
                0,
                intent,
                0);
    }

    /**
     * Reads the boost flag; an unset preference counts as enabled.
     */
    public static boolean isBoostNotificationEnabled(Context context) {
        return PrefsHelper.getBoolean(context, BOOST_PREFERENCE_NOTIFICATIONS_ENABLED, true);
    }
}
