/*
 * Backs a screen for naming a new hearing mode or picking an existing one by name. As the user
 * types, onTextChanged maps localized default names to their stored names, looks the result up in
 * the mode store, and sets the save button and suggestion visibility. A match is kept in
 * pendingMode, and suggestions appear 500 ms later. addMode inserts a new mode after the leading
 * system modes and renumbers the ones after it. saveSelectedMode saves the matched mode instead.
 * Both first pass the mode's settings through the view. start and stop manage the store-change
 * subscription and the timer.
 */
package com.tellalin.bmap.ui.mode.select;

import android.text.TextUtils;
import android.view.View;

import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.job.ModeSyncJob;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.hearing.DefaultPresenter;
import com.tellalin.bmap.ui.mode.ModeCheck;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ModePresenter extends DefaultPresenter {

    private final ModeView view;
    private final ModelManager<Mode> modeStore;
    private final DefaultModeNames defaultNames;

    private ModeIcon modeIcon;

    /**
     * Overwritten by every validateMatch call with the mode whose name matched the latest text, or
     * null; saveSelectedMode acts on it.
     */
    private Mode pendingMode;
    private Subscription timerSubscription;
    private Subscription changesSubscription;

    public ModePresenter(ModeView view, ModelManager<Mode> modeStore, ModeCheck modeCheck) {
        this.view = view;
        this.modeStore = modeStore;
        // Must come after the view is assigned, because building the names reads strings from the
        // view.
        defaultNames = buildDefaultNames();

        // A mode check that reports not selectable is selected at once, and the view's search
        // results are cleared.
        if (!modeCheck.isSelectable()) {
            modeCheck.select();
            view.clearSearchResults();
        }
    }

    public void setModeIcon(ModeIcon modeIcon) {
        // Setting the same icon again skips the view update; a null icon is stored but leaves the
        // shown icon unchanged.
        if (this.modeIcon != modeIcon) {
            this.modeIcon = modeIcon;
            if (this.modeIcon != null) {
                view.setIconResource(modeIcon.drawableResId);
            }
        }
    }

    public ModeIcon getModeIcon() {
        return modeIcon;
    }

    @Override
    public void start() {
        super.start();
        // Any change event from the store puts the view into a loading state; stop clears it.
        changesSubscription = modeStore.observeChanges().subscribe(event -> view.setLoading(true));
        if (modeStore.canSync()) {
            view.showDefault();
        }
    }

    @Override
    public void stop() {
        if (changesSubscription != null) {
            changesSubscription.unsubscribe();
            changesSubscription = null;
        }
        view.setLoading(false);
        // The timer's doOnUnsubscribe hook nulls the field itself.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        // Schedules a one-off mode sync each time the screen stops.
        ModeSyncJob.scheduleOnce();
        super.stop();
    }

    public void onTextChanged(String text) {
        // Emptiness is checked on the raw text, before the default-name mapping is applied.
        boolean isEmpty = validateEmpty(text, true);

        // A typed localized default name becomes its storage name, so it can match the stored
        // default mode.
        text = defaultNames.resolveName(text);
        boolean isMatch = validateMatch(text, true);

        // Empty text disables save and hides the view. A name already in the store disables save
        // and shows the view. Any other text enables save and hides the view.
        if (isEmpty) {
            view.setSaveEnabled(false);
            view.setVisibility(View.GONE);
        } else if (isMatch) {
            view.setSaveEnabled(false);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setSaveEnabled(true);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether the text is empty. When it is and showOnEmpty is set, it also cancels a
     * pending suggestion timer and hides the suggestions.
     */
    boolean validateEmpty(CharSequence text, boolean showOnEmpty) {
        boolean isEmpty = TextUtils.isEmpty(text);
        if (isEmpty && showOnEmpty) {
            if (timerSubscription != null) {
                timerSubscription.unsubscribe();
                timerSubscription = null;
            }
            view.hideSuggestions();
        }
        return isEmpty;
    }

    boolean validateMatch(CharSequence text, boolean showOnMatch) {
        // pendingMode is updated even when showOnMatch is false.
        pendingMode = modeStore.findByName(text.toString());
        boolean isMatch = pendingMode != null;

        if (!showOnMatch) {
            return isMatch;
        }
        if (isMatch) {
            // At most one timer runs, and later matching keystrokes do not restart it. Suggestions
            // therefore show 500 ms after the first match, delivered on the main thread.
            if (timerSubscription == null) {
                timerSubscription = Observable.timer(500L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnUnsubscribe(() -> timerSubscription = null)
                        .subscribe(tick -> view.showSuggestions());
            }
        } else {
            // A miss cancels any pending timer, so suggestions never appear for text that no
            // longer matches.
            if (timerSubscription != null) {
                timerSubscription.unsubscribe();
                timerSubscription = null;
            }
            view.hideSuggestions();
        }
        return isMatch;
    }

    public void addMode(String modeName) {
        Mode newMode = createMode(modeName);
        // Only modes that are not dirty are reordered and saved along with the new one.
        List<Mode> modes = new ArrayList<>(modeStore.filter(mode -> !mode.isDirty()));
        int insertIndex;

        // Stops at the first non-system mode in the filtered order. If every mode is a system
        // mode, insertIndex ends at the list size and the new mode is appended.
        for (insertIndex = 0; insertIndex < modes.size(); insertIndex++) {
            if (!modes.get(insertIndex).isSystemMode()) {
                break;
            }
        }

        modes.add(insertIndex, newMode);

        // Example: system modes sit at 0 and 1 and a user mode at 2. The new mode goes to index 2,
        // orders 2 and 3 are rewritten, and modes 0 and 1 keep theirs.
        for (int i = insertIndex; i < modes.size(); i++) {
            modes.get(i).setOrder(i);
        }

        modeStore.saveAll(modes, true);
        view.onModeAdded(newMode);
    }

    private Mode createMode(String name) {
        Mode newMode = new Mode();
        // Each new mode gets a random UUID string as its id.
        newMode.setId(UUID.randomUUID().toString());
        newMode.setName(name);

        if (modeIcon != null) {
            newMode.setIconId(modeIcon.type);
        }
        // Default settings go through the view, and the presets it returns are applied.
        newMode.applySettings(view.applySettings(newMode.toSettings()));

        // Created and modified dates share one timestamp.
        final Date date = new Date();
        newMode.setDateCreated(date);
        newMode.setDateModified(date);

        return newMode;
    }

    public void saveSelectedMode() {
        // Does nothing unless the last typed text matched a stored mode.
        if (pendingMode == null) {
            return;
        }
        pendingMode.applySettings(view.applySettings(pendingMode.toSettings()));
        modeStore.save(pendingMode);
        view.onModeSelected(pendingMode);
    }

    /**
     * Maps the localized display names of the four default modes to their storage names.
     */
    private ModePresenter.DefaultModeNames buildDefaultNames() {
        Map<String, String> nameMap = new HashMap<>();
        nameMap.put(view.getString(AppResources.MarketingNames.default_mode_name_focused),
                view.getString(AppResources.MarketingNames.default_mode_name_focused_storage));
        nameMap.put(view.getString(AppResources.MarketingNames.default_mode_name_group),
                view.getString(AppResources.MarketingNames.default_mode_name_group_storage));
        nameMap.put(view.getString(AppResources.MarketingNames.default_mode_name_television),
                view.getString(AppResources.MarketingNames.default_mode_name_television_storage));
        nameMap.put(view.getString(AppResources.MarketingNames.default_mode_name_music),
                view.getString(AppResources.MarketingNames.default_mode_name_music_storage));

        return new DefaultModeNames(nameMap);
    }

    private static final class DefaultModeNames {
        private final Map<String, String> names;

        DefaultModeNames(Map<String, String> names) {
            this.names = names;
        }

        /**
         * Names without a mapping pass through unchanged.
         */
        String resolveName(String originalName) {
            String newName = names.get(originalName);
            return newName == null ? originalName : newName;
        }
    }

    public interface ModeView {
        void setIconResource(int resId);

        void setVisibility(int visibility);

        void setLoading(boolean load);

        void setSaveEnabled(boolean saveEnabled);

        void hideSuggestions();

        void showSuggestions();

        void clearSearchResults();

        void showDefault();

        void onModeAdded(Mode mode);

        void onModeSelected(Mode mode);

        Presets applySettings(Presets presets);

        String getString(int resId);
    }
}
