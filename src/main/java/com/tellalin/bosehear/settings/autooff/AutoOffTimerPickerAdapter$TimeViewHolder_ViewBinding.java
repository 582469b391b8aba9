/*
 * Binds a timer row's radio button and container to a TimeViewHolder, sends container clicks to
 * onTimerValueClick, and clears both fields and the listener on unbind. Only the container gets a
 * click listener; the radio button is found and stored but is not wired.
 */
package com.tellalin.bosehear.settings.autooff;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class AutoOffTimerPickerAdapter$TimeViewHolder_ViewBinding implements Unbinder {
    private AutoOffTimerPickerAdapter.TimeViewHolder target;

    private View containerView;

    public AutoOffTimerPickerAdapter$TimeViewHolder_ViewBinding(final AutoOffTimerPickerAdapter.TimeViewHolder target, View source) {
        this.target = target;

        View view;
        target.autoOffTimerValue = Utils.findRequiredViewAsType(source, R.id.auto_off_timer_value, "field 'autoOffTimerValue'", RadioButton.class);
        // The container is both a field and the click source, so it is found once, cast to
        // FrameLayout, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.auto_off_view_holder, "field 'autoOffContainer' and method 'onTimerValueClick'");
        target.autoOffContainer = Utils.castView(view, R.id.auto_off_view_holder, "field 'autoOffContainer'", FrameLayout.class);
        containerView = view;
        // Debounced, so a rapid double tap on a row reports a single selection.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTimerValueClick();
            }
        });
    }

    @Override
    public void unbind() {
        AutoOffTimerPickerAdapter.TimeViewHolder target = this.target;
        // The first unbind nulls target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.autoOffTimerValue = null;
        target.autoOffContainer = null;

        containerView.setOnClickListener(null);
        containerView = null;
    }
}
