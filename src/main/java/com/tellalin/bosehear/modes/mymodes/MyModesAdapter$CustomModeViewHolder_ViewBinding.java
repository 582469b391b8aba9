/*
 * Wires one custom-mode row to its CustomModeViewHolder. The constructor finds each view by id in
 * the inflated row and stores it on the holder. It then sends debounced clicks on the foreground
 * to changeMode and every touch on the gripper to rearrangeModes. unbind undoes this once: it
 * nulls the holder's fields and removes both listeners, so it must follow the constructor and
 * cannot be repeated.
 */
package com.tellalin.bosehear.modes.mymodes;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class MyModesAdapter$CustomModeViewHolder_ViewBinding implements Unbinder {
    private MyModesAdapter.CustomModeViewHolder target;

    private View foregroundView;

    /**
     * The gripper has no field on the holder, so this is the only reference unbind has for
     * removing its touch listener.
     */
    private View gripperView;

    @SuppressLint("ClickableViewAccessibility")
    public MyModesAdapter$CustomModeViewHolder_ViewBinding(final MyModesAdapter.CustomModeViewHolder target,
            View source) {
        this.target = target;

        View view;
        // Each lookup throws if source has no view with that id or the view has another type; the
        // quoted text only names the field in that error.
        target.customModeIconForeground = Utils.findRequiredViewAsType(source, R.id.custom_mode_icon_foreground, "field 'customModeIconForeground'", ImageView.class);
        target.customModeIconBackground = Utils.findRequiredViewAsType(source, R.id.custom_mode_icon_background, "field 'customModeIconBackground'", ImageView.class);
        target.customModeNameForeground = Utils.findRequiredViewAsType(source, R.id.custom_mode_name_foreground, "field 'customModeNameForeground'", TextView.class);
        target.customModeNameBackground = Utils.findRequiredViewAsType(source, R.id.custom_mode_text_background, "field 'customModeNameBackground'", TextView.class);
        view = Utils.findRequiredView(source, R.id.foreground, "field 'foreground' and method 'changeMode'");
        target.foreground = view;
        foregroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeMode();
            }
        });
        target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
        view = Utils.findRequiredView(source, R.id.gripper, "method 'rearrangeModes'");
        gripperView = view;
        // Fires for every touch event on the gripper, not only the first press, and the returned
        // value decides whether the event is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.rearrangeModes();
            }
        });
    }

    @Override
    public void unbind() {
        MyModesAdapter.CustomModeViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customModeIconForeground = null;
        target.customModeIconBackground = null;
        target.customModeNameForeground = null;
        target.customModeNameBackground = null;
        target.foreground = null;
        target.background = null;

        foregroundView.setOnClickListener(null);
        foregroundView = null;
        gripperView.setOnTouchListener(null);
        gripperView = null;
    }
}
