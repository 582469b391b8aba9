/*
 * Calls a callback once, the first time any part of a view is visible on screen. It listens to
 * both pre-draw and scroll-change events from the view's tree observer, checks global visibility
 * on each, and removes both listeners before calling back.
 */
package com.tellalin.bmap.ui.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Notifies a callback once, the first time the view becomes visible on screen.
 */
public class ViewVisibilityWatcher implements ViewTreeObserver.OnPreDrawListener, ViewTreeObserver.OnScrollChangedListener {

    /**
     * Scratch rect reused by every check to avoid allocating; only the boolean result of the check
     * is used.
     */
    private static final Rect tmpRect = new Rect();

    private final View view;
    private final VisibleCallback callback;

    /**
     * The tree observer holds the only reference to the new watcher until it removes itself.
     */
    public static void watch(View view, VisibleCallback callback) {
        new ViewVisibilityWatcher(view, callback);
    }

    private ViewVisibilityWatcher(View view, VisibleCallback callback) {
        this.view = view;
        this.callback = callback;
        // Listeners go on the observer current at construction; removeListeners asks the view for
        // its observer again.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(this);
        vto.addOnScrollChangedListener(this);
    }

    private void removeListeners() {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.removeOnPreDrawListener(this);
        vto.removeOnScrollChangedListener(this);
    }

    @Override
    public boolean onPreDraw() {
        checkVisible();
        // Returning true lets every pending draw go ahead.
        return true;
    }

    @Override
    public void onScrollChanged() {
        checkVisible();
    }

    private void checkVisible() {
        if (view.getGlobalVisibleRect(tmpRect)) {
            // Listeners are removed before the callback so it fires only once, even if the
            // callback itself triggers another draw or scroll.
            removeListeners();
            callback.onVisible(view);
        }
    }

    public interface VisibleCallback {
        void onVisible(View view);
    }

}
