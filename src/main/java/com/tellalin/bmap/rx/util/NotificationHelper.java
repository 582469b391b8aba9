package com.tellalin.bmap.rx.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tellalin.bmap.rx.AppResources;

/**
 * Builds notifications and registers the channels they post to. buildNotification returns an
 * unfinished NotificationCompat.Builder tied to BOSE_HEAR_CHANNEL_ID, with a large icon decoded
 * from a drawable, a formatted title, and the message as both short and expanded text.
 * createNotificationChannels registers channels under that ID, which Android 8.0 and later require
 * before such notifications appear.
 */
public class NotificationHelper {

    private static final String BOSE_HEAR_CHANNEL_ID = "_bose_hear_channel_id_";

    /**
     * target is a string resource ID whose text is substituted into the title format string.
     * smallIconLevel selects the image when smallIcon is a level-list drawable.
     */
    @SuppressLint("StringFormatInvalid")
    public static NotificationCompat.Builder buildNotification(Context context, int smallIcon, int smallIconLevel, int target, CharSequence message) {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), AppResources.DrawableResources.bose_hear);

        return new NotificationCompat.Builder(context, BOSE_HEAR_CHANNEL_ID)
                .setLargeIcon(largeIcon)
                .setSmallIcon(smallIcon, smallIconLevel)
                .setContentTitle(context.getString(AppResources.StringResources.bose_hear, context.getString(target)))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));

    }

    /**
     * TargetApi only silences the lint check, so callers must confirm the device runs API 26 or
     * newer before calling this.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel firmwareChannel = new NotificationChannel(BOSE_HEAR_CHANNEL_ID, "Example Firmware Channel", NotificationManager.IMPORTANCE_LOW);
        NotificationChannel batteryChannel = new NotificationChannel(BOSE_HEAR_CHANNEL_ID, "Example Battery Channel", NotificationManager.IMPORTANCE_LOW);
        NotificationChannel widgetChannel = new NotificationChannel(BOSE_HEAR_CHANNEL_ID, "Example Widget Notification Channel", NotificationManager.IMPORTANCE_LOW);

        // getSystemService can return null, in which case no channel is registered.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(firmwareChannel);
            notificationManager.createNotificationChannel(batteryChannel);
            notificationManager.createNotificationChannel(widgetChannel);
        }
    }

}
