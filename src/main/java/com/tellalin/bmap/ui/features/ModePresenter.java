/*
 * Tracks which mode is applied and which one the UI has rendered, and turns a mode into the view
 * call that displays it. onAppliedModeChanged stores the new mode, resets the screen's mode view
 * and may show a one-time bubble for system modes. showShownMode then renders the stored applied
 * mode. Created or updated modes are shown transiently: they are rendered as if applied, then
 * appliedMode is cleared while shownMode keeps the rendered mode.
 */
package com.tellalin.bmap.ui.features;

import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.hearing.DevicePresenter;
import com.tellalin.bmap.ui.hearing.ManagerProvider;
import com.tellalin.bmap.ui.mode.select.ModeIcon;

public class ModePresenter extends DevicePresenter<ModePresenter.ModeView, ModePresenter.ModeScreen> {

    /**
     * The applied mode.
     */
    private Mode appliedMode;

    /**
     * The mode currently shown by the UI.
     */
    private Mode shownMode;

    public interface ModeScreen extends ManagerProvider {
        void resetModeView();
    }

    public interface ModeView extends DevicePresenter.ViewContract {
        void showModeMessage(int modeMsg);
        void showBubble(int bubble);
        void showNoMode();
        boolean isBubbleShown(String bubbleId);

        void showModeIconAndName(int iconResId, CharSequence name);
        void showModeBubble(int iconResId, int strId);
    }

    public ModePresenter(ModeView view, ModeScreen screen) {
        super(view, screen);
    }

    public void onModeUpdated(Mode mode) {
        // A null mode shows neither the message nor the mode.
        if (mode != null) {
            view.showModeMessage(AppResources.MarketingNames.mode_updated);
            showTransientMode(mode);
        }
    }

    public void onModeCreated(Mode mode) {
        if (mode != null) {
            view.showModeMessage(AppResources.MarketingNames.mode_created);
            showTransientMode(mode);
        }
    }

    // Counts user defined modes that are not dirty
    public boolean isModeLimitReached(ModelManager<Mode> manager) {
        // Only user modes that are not dirty count. With ten such modes this returns true, and
        // system or dirty modes never add to the total.
        return manager.count((mode) -> !mode.isSystemMode() && !mode.isDirty()) >= 10;
    }

    public void onAppliedModeChanged(Mode mode) {
        model.resetModeView();

        appliedMode = mode;

        // Clearing shownMode marks that the new mode has not been rendered yet; showShownMode sets
        // it again.
        shownMode = null;

        showPresetBubble(mode);
    }

    public void showShownMode() {
        // shownMode takes appliedMode before rendering, so it becomes null when no mode is
        // applied.
        shownMode = appliedMode;

        if (appliedMode != null) {
            if (appliedMode.isSystemMode()) {
                // A system mode with an id other than "1" to "4" keeps both ids at 0 and still
                // reaches showModeBubble.
                int statusId = 0;
                int iconId = 0;

                if ("1".equals(appliedMode.getId())) {
                    statusId = AppResources.MarketingNames.default_mode_name_focused;
                    iconId = AppResources.Drawables.mode_focused_conversation;
                } else if ("2".equals(appliedMode.getId())) {
                    statusId = AppResources.MarketingNames.default_mode_name_group;
                    iconId = AppResources.Drawables.mode_group_conversation;
                } else if ("3".equals(appliedMode.getId())) {
                    statusId = AppResources.MarketingNames.default_mode_name_music;
                    iconId = AppResources.Drawables.mode_music;
                } else if ("4".equals(appliedMode.getId())) {
                    statusId = AppResources.MarketingNames.default_mode_name_television;
                    iconId = AppResources.Drawables.mode_television;
                }
                view.showModeBubble(iconId, statusId);
            } else {
                // User modes map their stored icon id through ModeIcon and show the mode's own
                // name.
                ModeIcon iconId = ModeIcon.get(appliedMode.getIconId());
                view.showModeIconAndName(iconId.drawableResId, appliedMode.getName());
            }
        } else {
            view.showNoMode();
        }
    }

    private void showPresetBubble(Mode mode) {
        // mode is dereferenced here, so onAppliedModeChanged expects a non-null mode.
        String modeId = mode.getId();
        // Whether a bubble was shown is tracked by mode id, and a user mode never gets a bubble
        // here.
        if (mode.isSystemMode() && !view.isBubbleShown(modeId)) {
            view.showBubble(getBubbleResId(modeId));
        }
    }

    public Mode getAppliedMode() {
        return appliedMode;
    }

    public void setAndShowAppliedMode(Mode mode) {
        appliedMode = mode;
        showShownMode();
    }

    public Mode getShownMode() {
        return shownMode;
    }

    private int getBubbleResId(String modeId) {
        switch (modeId) {
            case "3": return AppResources.Drawables.music_mode_bubble;
            case "2": return AppResources.Drawables.group_conversation_bubble;
            case "4": return AppResources.Drawables.tv_mode_bubble;
            case "1": return AppResources.Drawables.focused_conversation_bubble;
            // Ids outside "1" to "4" fall back to the default drawable.
            default: return AppResources.Drawables.mode_default;
        }
    }

    private void showTransientMode(Mode mode) {
        appliedMode = mode;
        shownMode = null;

        // After this call shownMode holds the mode, so getShownMode still reports it once
        // appliedMode is cleared below.
        showShownMode();

        // Immediately make it non-current
        appliedMode = null;
    }
}
