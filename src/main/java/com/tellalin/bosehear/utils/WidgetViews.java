/*
 * Builds the RemoteViews for the home-screen widget served by StetsonWidget and pushes them
 * through AppWidgetManager. Each show method hides the other three control panels, shows one, sets
 * the title text, highlights its tab and binds that panel's buttons to broadcasts back to
 * StetsonWidget. Callers fill a RemoteViews with one of these methods, or with updateFromIntent,
 * and then hand it to pushUpdate. Muting disables the tab row by swapping its click broadcasts and
 * graying it, and unmuting restores both. No state is kept between calls apart from the fixed list
 * of tab ids.
 */
package com.tellalin.bosehear.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.widget.StetsonWidget;

import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class WidgetViews {
    /**
     * The four tab buttons walked by highlightTab, so the one matching the passed id gets the
     * selected border and every other tab gets the unselected one.
     */
    private static final int[] tabButtonIds = {R.id.world_volume_tab_widget_button, R.id.bass_treble_tab_widget_button, R.id.directivity_tab_widget_button, R.id.mute_tab_widget_button};

    /**
     * A tap on the please-connect view sends a START_SERVICE broadcast to StetsonWidget.
     */
    public static void setPleaseConnectClick(Context context, RemoteViews remoteViews) {
        Intent intentUpdateService = new Intent(context, StetsonWidget.class);
        intentUpdateService.setAction("com.tellalin.bosehear.widget.stetsonwidget.START_SERVICE");
        remoteViews.setOnClickPendingIntent(R.id.widget_please_connect, PendingIntent.getBroadcast(context, 0, intentUpdateService, 0));
    }

    /**
     * Redraws from a broadcast's extras. A mute extra equal to 1 shows the muted panel with the
     * tab row disabled. Any other value, or no mute extra at all, shows the world-volume panel
     * from the world-volume extra and re-enables the tabs. Both paths then refresh the device
     * name, and the caller still has to pass the views to pushUpdate.
     */
    public static void updateFromIntent(Context context, RemoteViews remoteViews, Intent intent) {
        boolean gotMuteIntent = intent.getIntExtra("_mute_widget_intent_", -1000000) == 1;

        if (gotMuteIntent) { //if muting is got from intent
            WidgetViews.showMute(context, remoteViews, 1);
            WidgetViews.setTabTitle(remoteViews, "Muted");
            clearTabClicks(context, remoteViews);
            highlightTab(remoteViews, R.id.mute_tab_widget_button);
        } else { //if volume world is got from intent
            int worldVolume = intent.getIntExtra("_world_volume_widget_intent_", -1000000);
            WidgetViews.showWorldVolume(context, remoteViews, worldVolume);
            WidgetViews.setTabTitle(remoteViews, "World Volume: " + worldVolume);
            // Rebinding and recoloring here undo a disabled tab row left over from an earlier
            // muted state, because showWorldVolume itself does not touch tab clicks or colors.
            bindTabClicks(context, remoteViews);
            resetTabColors(remoteViews, context);
        }
        showConnectedDeviceName(remoteViews);
    }

    /**
     * A tap on the connecting view opens the app's own launch activity, which is looked up through
     * the package manager for this package.
     */
    public static void setConnectingClick(Context context, RemoteViews remoteViews) {
        Intent startActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startActivity, 0);
        remoteViews.setOnClickPendingIntent(R.id.widget_connecting, pendingIntent);
    }

    /**
     * Sends the views to every widget instance of the StetsonWidget provider. A null RemoteViews
     * is ignored.
     */
    public static void pushUpdate(Context context, RemoteViews remoteViews) {
        if (remoteViews == null) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(context, StetsonWidget.class), remoteViews);
    }

    /**
     * Hides the mute button, the directivity layout and the bass/treble bar before showing the
     * world-volume bar, so only one panel is visible after the call.
     */
    public static void showWorldVolume(Context context, RemoteViews rv, int volume) {
        setHidden(rv, R.id.widget_mute_button, R.id.widget_directivity_layout, R.id.widget_progress_bar_bass_treble);
        setVisible(rv, R.id.widget_progress_bar_world_volume);

        setTabTitle(rv, "World Volume: " + volume);
        highlightTab(rv, R.id.world_volume_tab_widget_button);

        showWorldVolumeBar(context, rv, volume);
    }

    public static void showBassTreble(Context context, RemoteViews rv, int bassTreble) {
        setHidden(rv, R.id.widget_mute_button, R.id.widget_directivity_layout, R.id.widget_progress_bar_world_volume);
        setVisible(rv, R.id.widget_progress_bar_bass_treble);

        // The title drops the sign, so -10 and 10 both read "Bass / Treble: 10". The bars show
        // which side the value is on.
        setTabTitle(rv, "Bass / Treble: " + Math.abs(bassTreble));
        highlightTab(rv, R.id.bass_treble_tab_widget_button);

        showBassTrebleBar(context, rv, bassTreble);
    }

    public static void showDirectivity(Context context, RemoteViews rv, int directivity) {
        setHidden(rv, R.id.widget_progress_bar_world_volume, R.id.widget_mute_button, R.id.widget_progress_bar_bass_treble);
        setVisible(rv, R.id.widget_directivity_layout);

        // The title text comes from LabelFormatter for the raw directivity value, while
        // showDirectivityIcon picks the picture.
        setTabTitle(rv, "Directivity: " + LabelFormatter.getAwarenessLabel(directivity));
        highlightTab(rv, R.id.directivity_tab_widget_button);

        showDirectivityIcon(context, rv, directivity);
    }

    public static void showMute(Context context, RemoteViews rv, int mute) {
        // Only a value of 1 counts as muted. A value of 0, or any other number, shows the unmuted
        // title and icon and leaves the tabs enabled.
        boolean isMuted = mute == 1;
        setHidden(rv, R.id.widget_progress_bar_world_volume, R.id.widget_directivity_layout, R.id.widget_progress_bar_bass_treble);
        setVisible(rv, R.id.widget_mute_button);

        setTabTitle(rv, isMuted ? "Muted" : "Unmuted");
        applyTabStyle(context, rv, isMuted);
        highlightTab(rv, R.id.mute_tab_widget_button);

        showMuteIcon(context, rv, mute);
    }

    /**
     * When muted, every tab's click is cleared and the tabs are grayed. When unmuted, the four tab
     * actions are bound again and the black text and normal directivity image come back.
     */
    private static void applyTabStyle(Context context, RemoteViews rv, boolean isMuted) {
        if (!isMuted) {
            bindTabClicks(context, rv);
            resetTabColors(rv, context);
        } else {
            clearTabClicks(context, rv);
            grayOutTabs(rv, context);
        }
    }

    /**
     * Each tab gets its own broadcast action. Because the actions differ, each PendingIntent is
     * distinct even though all four share request code 0.
     */
    private static void bindTabClicks(Context context, RemoteViews rv) {
        rv.setOnClickPendingIntent(R.id.world_volume_tab_widget_button, makeActionIntent(context, "com.tellalin.bosehear.widget.stetsonwidget.WORLD_VOLUME_TAB_ACTION"));
        rv.setOnClickPendingIntent(R.id.bass_treble_tab_widget_button, makeActionIntent(context, "com.tellalin.bosehear.widget.stetsonwidget.BASS_TREBLE_TAB_ACTION"));
        rv.setOnClickPendingIntent(R.id.directivity_tab_widget_button, makeActionIntent(context, "com.tellalin.bosehear.widget.stetsonwidget.DIRECTIVITY_TAB_ACTION"));
        rv.setOnClickPendingIntent(R.id.mute_tab_widget_button, makeActionIntent(context, "com.tellalin.bosehear.widget.stetsonwidget.MUTE_TAB_ACTION"));
    }

    /**
     * Points all four tabs at a broadcast with an empty action, so tapping a tab no longer sends
     * any tab action to StetsonWidget.
     */
    private static void clearTabClicks(Context context, RemoteViews rv) {
        rv.setOnClickPendingIntent(R.id.world_volume_tab_widget_button, makeActionIntent(context, ""));
        rv.setOnClickPendingIntent(R.id.bass_treble_tab_widget_button, makeActionIntent(context, ""));
        rv.setOnClickPendingIntent(R.id.directivity_tab_widget_button, makeActionIntent(context, ""));
        rv.setOnClickPendingIntent(R.id.mute_tab_widget_button, makeActionIntent(context, ""));
    }

    /**
     * Builds a broadcast to StetsonWidget with the given action, request code 0 and no flags. If a
     * PendingIntent already exists for an equal intent, that one is returned instead of a new one.
     */
    private static PendingIntent makeActionIntent(Context context, String action) {
        Intent intent = new Intent(context, StetsonWidget.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * World volume is split across two bars: a negative bar with a maximum of 50 that is filled by
     * the magnitude, and a positive bar with a maximum of 100. For -20 the positive bar is 0/100
     * and the negative bar is 20/50. For 30 the negative bar is 0/50 and the positive bar is
     * 30/100. The idle bar is set to zero so a previous reading does not stay visible.
     */
    private static void showWorldVolumeBar(Context context, RemoteViews rv, int volume) {
        if (volume < 0) {
            rv.setProgressBar(R.id.widget_progress_bar_positive_world_volume, 100, 0, false);
            rv.setProgressBar(R.id.widget_progress_bar_negative_world_volume, 50, -volume, false);
        } else {
            rv.setProgressBar(R.id.widget_progress_bar_negative_world_volume, 50, 0, false);
            rv.setProgressBar(R.id.widget_progress_bar_positive_world_volume, 100, volume, false);
        }

        rv.setOnClickPendingIntent(R.id.widget_increase_button_world_volume, makeActionIntent(context, "com.tellalin.bosehear.widget.stetsonwidget.INCREASE_WORLD_VOLUME_ACTION"));
        rv.setOnClickPendingIntent(R.id.widget_decrease_button_world_volume, makeActionIntent(context, "com.tellalin.bosehear.widget.stetsonwidget.DECREASE_WORLD_VOLUME_ACTION"));
    }

    /**
     * Uses the same split as the world-volume bar, but both halves have a maximum of 50. For
     * example, -10 fills the negative bar to 10/50 and empties the positive one.
     */
    private static void showBassTrebleBar(Context context, RemoteViews rv, int bassTreble) {
        if (bassTreble < 0) {
            rv.setProgressBar(R.id.widget_progress_bar_positive_bass_treble, 50, 0, false);
            rv.setProgressBar(R.id.widget_progress_bar_negative_bass_treble, 50, -bassTreble, false);
        } else {
            rv.setProgressBar(R.id.widget_progress_bar_negative_bass_treble, 50, 0, false);
            rv.setProgressBar(R.id.widget_progress_bar_positive_bass_treble, 50, bassTreble, false);
        }

        rv.setOnClickPendingIntent(R.id.widget_increase_button_bass_treble, makeActionIntent(context, "com.tellalin.bosehear.widget.stetsonwidget.INCREASE_BASS_TREBLE_ACTION"));
        rv.setOnClickPendingIntent(R.id.widget_decrease_button_bass_treble, makeActionIntent(context, "com.tellalin.bosehear.widget.stetsonwidget.DECREASE_BASS_TREBLE_ACTION"));
    }

    /**
     * FOCUSED maps to the focused picture, FRONT and HYPER share the front picture, and every
     * other value falls back to the everywhere picture. The arrows send previous and next
     * broadcasts rather than setting a value.
     */
    private static void showDirectivityIcon(Context context, RemoteViews rv, int directivity) {
        int icon = R.drawable.everywhere_widget;
        if (HearingAssistancePackets.Directionality.FOCUSED.get() == directivity) {
            icon = R.drawable.focused_widget;
        } else if (HearingAssistancePackets.Directionality.FRONT.get() == directivity ||
                HearingAssistancePackets.Directionality.HYPER.get() == directivity) {
            icon = R.drawable.front_widget;
        }
        rv.setImageViewResource(R.id.widget_directivity_icon, icon);

        rv.setOnClickPendingIntent(R.id.widget_directivity_left_arrow, makeActionIntent(context, "com.tellalin.bosehear.widget.stetsonwidget.PREVIOUS_DIRECTIVITY_ACTION"));
        rv.setOnClickPendingIntent(R.id.widget_directivity_right_arrow, makeActionIntent(context, "com.tellalin.bosehear.widget.stetsonwidget.NEXT_DIRECTIVITY_ACTION"));
    }

    private static void showMuteIcon(Context context, RemoteViews rv, int mute) {
        // A mute value of 1 shows the muted image. The same toggle broadcast is bound in both
        // states, so StetsonWidget decides the new state.
        rv.setImageViewResource(R.id.widget_mute_button, mute == 1 ? R.drawable.widget_muted : R.drawable.widget_unmuted);
        rv.setOnClickPendingIntent(R.id.widget_mute_button, makeActionIntent(context, "com.tellalin.bosehear.widget.stetsonwidget.TOGGLE_MUTE_ACTION"));
    }

    private static void highlightTab(RemoteViews rv, int buttonId) {
        // An id of -1 leaves every tab background unchanged. An id that is not in tabButtonIds
        // marks every tab unselected.
        if (buttonId == -1) {
            return;
        }
        for (int id : tabButtonIds) {
            rv.setInt(id, "setBackgroundResource", id == buttonId
                    ? R.drawable.widget_button_border_selected
                    : R.drawable.widget_button_border_unselected);
        }
    }

    private static void showConnectedDeviceName(RemoteViews rv) {
        ConnectedBoseDevice device = BmapConnection.getActiveConnectedDevice();
        // With no active connection the name text is left as it was rather than cleared.
        if (device != null) {
            rv.setTextViewText(R.id.widget_hearphone_name, device.getDeviceName());
        }
    }

    private static void setVisible(RemoteViews rv, int... ids) {
        for (int id : ids) {
            rv.setViewVisibility(id, View.VISIBLE);
        }
    }

    private static void setHidden(RemoteViews rv, int... ids) {
        for (int id : ids) {
            // Uses GONE rather than INVISIBLE, so hidden panels also give up their layout space.
            rv.setViewVisibility(id, View.GONE);
        }
    }

    private static void setTabTitle(RemoteViews rv, String title) {
        rv.setTextViewText(R.id.widget_tab_title, title);
    }

    /**
     * Only the text color of two tabs and the directivity tab image change. The mute tab keeps its
     * look, and it is the tab that showMute highlights while muted.
     */
    private static void grayOutTabs(RemoteViews rv, Context context) {
        rv.setTextColor(R.id.world_volume_tab_widget_button, ContextCompat.getColor(context, R.color.gray));
        rv.setTextColor(R.id.bass_treble_tab_widget_button, ContextCompat.getColor(context, R.color.gray));
        rv.setImageViewResource(R.id.directivity_tab_widget_button, R.drawable.widget_directivity_disabled);
    }

    /**
     * Counterpart of grayOutTabs: sets the same three views back to black text and the normal
     * directivity image.
     */
    private static void resetTabColors(RemoteViews rv, Context context) {
        rv.setTextColor(R.id.world_volume_tab_widget_button, ContextCompat.getColor(context, R.color.black));
        rv.setTextColor(R.id.bass_treble_tab_widget_button, ContextCompat.getColor(context, R.color.black));
        rv.setImageViewResource(R.id.directivity_tab_widget_button, R.drawable.widget_directivity_image);
    }

}
