/*
 * Wires the four built-in mode buttons of the main modes grid to MainModesViewHolder. The
 * constructor finds each button by id and gives it a debounced click listener that calls the
 * matching setter on the holder. The views are kept only here and are not stored on the holder.
 * unbind detaches each listener and clears the references, throwing if it is called a second time.
 */
package com.tellalin.bosehear.modes.mymodes;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class MyModesAdapter$MainModesViewHolder_ViewBinding implements Unbinder {
    private MyModesAdapter.MainModesViewHolder target;

    /**
     * Each button view is held only so unbind can remove its listener.
     */
    private View focusedConversationView;

    private View groupConversationView;

    private View musicView;

    private View televisionView;

    public MyModesAdapter$MainModesViewHolder_ViewBinding(final MyModesAdapter.MainModesViewHolder target,
            View source) {
        this.target = target;

        View view;
        // Throws if the row lacks this id; the text names the bound method for that error.
        view = Utils.findRequiredView(source, R.id.focused_conversation_button, "method 'setFocusedConversationMode'");
        focusedConversationView = view;
        // The debouncing listener drops a second click that arrives before the main thread has
        // handled the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setFocusedConversationMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.group_conversation_button, "method 'setGroupConversationMode'");
        groupConversationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setGroupConversationMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.music_button, "method 'setMusicMode'");
        musicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setMusicMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.television_button, "method 'setTelevisionMode'");
        televisionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setTelevisionMode();
            }
        });
    }

    @Override
    public void unbind() {
        MyModesAdapter.MainModesViewHolder target = this.target;
        // Clearing target first makes any later unbind fail here instead of reaching views already
        // set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        focusedConversationView.setOnClickListener(null);
        focusedConversationView = null;
        groupConversationView.setOnClickListener(null);
        groupConversationView = null;
        musicView.setOnClickListener(null);
        musicView = null;
        televisionView.setOnClickListener(null);
        televisionView = null;
    }
}
