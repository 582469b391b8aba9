/*
 * Home-screen widget provider that turns broadcasts into widget layouts or service commands.
 * Connection-state and tab-setup actions pick a connecting, not-connected or connected layout,
 * fill it through WidgetViews and push it to the widget. Tab, adjust and toggle actions instead
 * start the widget service with a command string and push nothing themselves. Updates and the
 * start-service action start the service with no command, the start-service action also opens the
 * app, and disabling the widget stops the service.
 */
package com.tellalin.bosehear.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.service.StetsonWidgetService;
import com.tellalin.bosehear.utils.WidgetViews;

/**
 * Implementation of App Widget functionality.
 */
public class StetsonWidget extends AppWidgetProvider {

    /**
     * Only starts the service with no command; no layout is built here, only in onReceive for the
     * state and setup actions.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        StetsonWidgetService.startWidget(context, null);
    }

    /**
     * Called when the last instance of this widget is removed, so the service stops only once no
     * widget is left.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        StetsonWidgetService.stopWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call dispatches the standard widget broadcasts to onUpdate and onDisabled
        // before the custom actions below are checked.
        super.onReceive(context, intent);

        // Stays null for actions that only start the service or the app, which skips the push at
        // the end.
        RemoteViews views = null;
        switch(intent.getAction()) {
            case "com.tellalin.bosehear.widget.WIDGET_CONNECTING":
                views = new RemoteViews(context.getPackageName(), R.layout.widget_stetson_connecting);
                WidgetViews.setConnectingClick(context, views);
                break;
            case "com.tellalin.bosehear.widget.WIDGET_DISCONNECTED":
                views = new RemoteViews(context.getPackageName(), R.layout.widget_stetson_not_connected);
                WidgetViews.setPleaseConnectClick(context, views);
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.WORLD_VOLUME_TAB_SETUP_ACTION":
                views = new RemoteViews(context.getPackageName(), R.layout.widget_stetson_connected);
                // -1000000 marks a missing extra; if the extra is absent, the connected layout is
                // still pushed, just without a world volume value.
                int worldVolume = intent.getIntExtra("_world_volume_widget_intent_", -1000000);
                if (worldVolume != -1000000) {
                    WidgetViews.showWorldVolume(context, views, worldVolume);
                }
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.BASS_TREBLE_TAB_SETUP_ACTION":
                views = new RemoteViews(context.getPackageName(), R.layout.widget_stetson_connected);
                // Same missing-extra check as above; without the extra, the bass and treble part
                // is left unfilled.
                int bassTreble = intent.getIntExtra("_bass_treble_widget_intent_", -1000000);
                if (bassTreble != -1000000) {
                    WidgetViews.showBassTreble(context, views, bassTreble);
                }
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.DIRECTIVITY_TAB_SETUP_ACTION":
                views = new RemoteViews(context.getPackageName(), R.layout.widget_stetson_connected);
                int directivity = intent.getIntExtra("_directivity_widget_intent_", -1000000);
                if (directivity != -1000000) {
                    WidgetViews.showDirectivity(context, views, directivity);
                }
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.MUTE_TAB_SETUP_ACTION":
                views = new RemoteViews(context.getPackageName(), R.layout.widget_stetson_connected);
                // The mute state arrives as an int, not a boolean, so the same -1000000 check
                // applies.
                int isMuted = intent.getIntExtra("_mute_widget_intent_", -1000000);
                if (isMuted != -1000000) {
                    WidgetViews.showMute(context, views, isMuted);
                }
                break;
            // Tab actions push no layout here; each one starts the service with a fetch command
            // string for its setting.
            case "com.tellalin.bosehear.widget.stetsonwidget.WORLD_VOLUME_TAB_ACTION":
                StetsonWidgetService.startWidget(context, "_fetch_widget_world_volume_");
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.BASS_TREBLE_TAB_ACTION":
                StetsonWidgetService.startWidget(context, "_fetch_widget_treble_bass_");
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.DIRECTIVITY_TAB_ACTION":
                StetsonWidgetService.startWidget(context, "_fetch_widget_directionality_");
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.MUTE_TAB_ACTION":
                StetsonWidgetService.startWidget(context, "_fetch_widget_global_mute_");
                break;
            // Adjustment actions also only forward a command string to the service and leave the
            // widget unchanged until a later state broadcast arrives.
            case "com.tellalin.bosehear.widget.stetsonwidget.INCREASE_WORLD_VOLUME_ACTION":
                StetsonWidgetService.startWidget(context, "_increase_world_volume_");
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.DECREASE_WORLD_VOLUME_ACTION":
                StetsonWidgetService.startWidget(context, "_decrease_world_volume_");
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.INCREASE_BASS_TREBLE_ACTION":
                StetsonWidgetService.startWidget(context, "_increase_bass_treble_");
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.DECREASE_BASS_TREBLE_ACTION":
                StetsonWidgetService.startWidget(context, "_decrease_bass_treble_");
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.NEXT_DIRECTIVITY_ACTION":
                StetsonWidgetService.startWidget(context, "_next_directivity_value_");
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.PREVIOUS_DIRECTIVITY_ACTION":
                StetsonWidgetService.startWidget(context, "_previous_directivity_value_");
                break;
            case "com.tellalin.bosehear.widget.stetsonwidget.TOGGLE_MUTE_ACTION":
                StetsonWidgetService.startWidget(context, "_toggle_mute_value_");
                break;
            // The connected layout is filled from whatever extras this intent carries.
            case "com.tellalin.bosehear.widget.WIDGET_CONNECTED":
                views = new RemoteViews(context.getPackageName(), R.layout.widget_stetson_connected);
                WidgetViews.updateFromIntent(context, views, intent);
                break;
            // Unlike the other service actions, this one also brings the app to the front.
            case "com.tellalin.bosehear.widget.stetsonwidget.START_SERVICE":
                launchApp(context);
                break;
            default:
                break;
        }

        // One push after the switch serves every case that built a layout.
        if (views != null) {
            WidgetViews.pushUpdate(context, views);
        }
    }

    /**
     * Starts the service with no command, then opens this package's launcher activity; the intent
     * from getLaunchIntentForPackage carries FLAG_ACTIVITY_NEW_TASK, which startActivity needs
     * when called from a non-activity context.
     */
    private void launchApp(Context context) {
        StetsonWidgetService.startWidget(context, null);
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }
}
