/*
 * Runs a service, in the foreground from O on, that relays state between a WidgetPresenter and the
 * StetsonWidget receiver. Callers start it through startWidget with an optional action string.
 * onStartCommand creates the presenter on the first start, forwards later actions to it, and
 * handles the stop action by showing the widget as disabled and stopping. The presenter drives the
 * service through the WidgetView callbacks: the show methods broadcast explicit intents to
 * StetsonWidget, the change callbacks report to Analytics, and delayed tasks run on a Handler made
 * in onCreate. onDestroy stops the presenter if one was made.
 */
package com.tellalin.bosehear.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.util.NotificationHelper;
import com.tellalin.bmap.ui.widget2.WidgetPresenter;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.analytics.Analytics;
import com.tellalin.bosehear.widget.StetsonWidget;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

/**
 * Handles the communication between the BMAP service and the StetsonWidget
 * by calling methods in the WidgetPresenter class.
 */
public class StetsonWidgetService extends Service implements WidgetPresenter.WidgetView {
    protected WidgetPresenter widgetManager;

    private Handler handler;
    /**
     * Built once in onCreate, so it exists before any onStartCommand needs it for startForeground.
     */
    private Notification notification;

    /**
     * A null intentExtra sends a plain start, which onStartCommand treats as a first start or as a
     * request to call initObservable; any other value becomes the intent action.
     */
    public static void startWidget(Context context, String intentExtra) {
        Intent serviceIntent = new Intent(context, StetsonWidgetService.class);
        if (intentExtra != null) {
            serviceIntent.setAction(intentExtra);
        }

        // From O on, a service started this way must call startForeground soon. onStartCommand
        // does this for the stop action and the first time it creates the presenter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    /**
     * Returns what Context.stopService reports, which is true when a running service was asked to
     * stop.
     */
    public static boolean stopWidget(Context context) {
        return context.stopService(new Intent(context, StetsonWidgetService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        notification = buildNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, so the action is read only when an intent
        // is present.
        String intentAction = (intent != null) ? intent.getAction() : null;
        // The stop action takes priority over every other case, even when no presenter exists yet;
        // both startForeground calls use the same notification id, so they refer to one
        // notification.
        if (intentAction != null && intentAction.equals("_stop_widget_intent_")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(10005, notification);
            }
            showDisabled();
            stopSelf();
        } else if (widgetManager == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(10005, notification);
            }

            widgetManager = new WidgetPresenter(this);
            widgetManager.start();
            broadcastConnecting();
        } else if (intentAction == null) {
            widgetManager.initObservable();
        } else {
            // Any other action string goes to the presenter as a command.
            widgetManager.handleCommand(intentAction);
        }
        // Returns the base class result for the start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when the service only ever handled the stop action, since that branch never creates
        // a presenter.
        if (widgetManager != null) {
            widgetManager.stop();
        }
    }

    @Override
    public void showDisabled() {
        //If we're disconnected, we need to update the widget before leaving so that it has the correct status
        Intent intent = new Intent(getApplicationContext(), StetsonWidget.class);
        intent.setAction("com.tellalin.bosehear.widget.WIDGET_DISCONNECTED");
        sendBroadcast(intent);
    }

    @Override
    public void showMuted() {
        // Sends the full current state in one CONNECTED broadcast, read from the presenter, so
        // widgetManager must be set; directionality is sent as an int, and the extra keys are the
        // same ones the single-value broadcasts below use.
        Intent intent = new Intent(getApplicationContext(), StetsonWidget.class);
        intent.putExtra("_world_volume_widget_intent_", widgetManager.getWorldVolume());
        intent.putExtra("_bass_treble_widget_intent_", widgetManager.getBassTreble());
        intent.putExtra("_directivity_widget_intent_", (int) widgetManager.getDirectionality().get());
        intent.putExtra("_mute_widget_intent_", widgetManager.getIsGlobalMuted());
        intent.setAction("com.tellalin.bosehear.widget.WIDGET_CONNECTED");
        sendBroadcast(intent);
    }

    public void broadcastConnecting() {
        Intent intent = new Intent(getApplicationContext(), StetsonWidget.class);
        intent.setAction("com.tellalin.bosehear.widget.WIDGET_CONNECTING");
        sendBroadcast(intent);
    }

    @Override
    public void registerManager(BmapManager manager) {
        manager.start(this);
    }

    @Override
    public void unregisterManager(BmapManager manager) {
        manager.stop();
    }

    @Override
    public void postTaskDelayed(Runnable command, long delayMillis) {
        handler.postDelayed(command, delayMillis);
    }

    @Override
    public void removeTask(Runnable command) {
        handler.removeCallbacks(command);
    }

    @Override
    public void showError() {
        // Stopping leads to onDestroy, which stops the presenter.
        stopSelf();
    }

    @Override
    public void showWorldVolume(int worldVolume) {
        // Each of these show methods sends one value under its own tab setup action, addressed
        // explicitly to StetsonWidget.
        Intent intent = new Intent(getApplicationContext(), StetsonWidget.class);
        intent.setAction("com.tellalin.bosehear.widget.stetsonwidget.WORLD_VOLUME_TAB_SETUP_ACTION");
        intent.putExtra("_world_volume_widget_intent_", worldVolume);
        sendBroadcast(intent);
    }

    @Override
    public void showBassTreble(int bassTreble) {
        Intent intent = new Intent(getApplicationContext(), StetsonWidget.class);
        intent.setAction("com.tellalin.bosehear.widget.stetsonwidget.BASS_TREBLE_TAB_SETUP_ACTION");
        intent.putExtra("_bass_treble_widget_intent_", bassTreble);
        sendBroadcast(intent);
    }

    @Override
    public void showGlobalMute(int globalMute) {
        Intent intent = new Intent(getApplicationContext(), StetsonWidget.class);
        intent.setAction("com.tellalin.bosehear.widget.stetsonwidget.MUTE_TAB_SETUP_ACTION");
        intent.putExtra("_mute_widget_intent_", globalMute);
        sendBroadcast(intent);
    }

    @Override
    public void showDirectionality(int directionality) {
        Intent intent = new Intent(getApplicationContext(), StetsonWidget.class);
        intent.setAction("com.tellalin.bosehear.widget.stetsonwidget.DIRECTIVITY_TAB_SETUP_ACTION");
        intent.putExtra("_directivity_widget_intent_", directionality);
        sendBroadcast(intent);
    }

    @Override
    public void showWidgetState(Presets preset) {
        // Each Analytics callback records the change first and then marks it as coming from the
        // widget.
        Analytics.get().updateSnapshot(preset, null);
        Analytics.get().setFromWidget(true);
    }

    @Override
    public void showWorldVolumeChange(int worldVolume) {
        Analytics.get().worldVolumeChanged(worldVolume);
        Analytics.get().setFromWidget(true);
    }

    @Override
    public void showBassTrebleChange(int bassTreble) {
        Analytics.get().trebleBassChanged(bassTreble);
        Analytics.get().setFromWidget(true);
    }

    @Override
    public void showDirectionalityMode(HearingAssistancePackets.Directionality directionality) {
        Analytics.get().directivityChanged(directionality.get());
        Analytics.get().setFromWidget(true);
    }

    @Override
    public void showMuteState(boolean mute) {
        Analytics.get().globalMuteChanged(mute);
        Analytics.get().setFromWidget(true);
    }

    private Notification buildNotification() {
        // Tapping the notification sends the stop action back to this service, and onStartCommand
        // handles it by showing the widget as disabled and stopping.
        Intent intent = new Intent(getApplicationContext(), StetsonWidgetService.class);
        intent.setAction("_stop_widget_intent_");
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
        // The notification is ongoing, low priority and in the status category.
        return NotificationHelper.buildNotification(
                this,
                R.drawable.battery_notification_icon,
                0,
                R.string.notification_stetson_widget,
                getString(R.string.tap_here_widget_body_text)
        )
                .setCategory("status")
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .build();
    }
}
