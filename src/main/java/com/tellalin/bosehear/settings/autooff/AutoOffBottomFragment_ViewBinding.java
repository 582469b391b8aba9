/*
 * Connects the sheet's two buttons to their click methods on an AutoOffBottomFragment, and removes
 * that connection on unbind. The button views are held in fields only so that unbind can clear
 * their listeners.
 */
package com.tellalin.bosehear.settings.autooff;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class AutoOffBottomFragment_ViewBinding implements Unbinder {
    private AutoOffBottomFragment target;

    private View positiveButtonView;
    private View negativeButtonView;

    public AutoOffBottomFragment_ViewBinding(final AutoOffBottomFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.positive_fit_button, "method 'onPositiveButtonClicked'");
        positiveButtonView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so
        // a rapid double tap runs onPositiveButtonClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPositiveButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.negative_fit_button, "method 'onNegativeButtonClicked'");
        negativeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNegativeButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The first unbind nulls target, so a second call throws. Each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        positiveButtonView.setOnClickListener(null);
        positiveButtonView = null;
        negativeButtonView.setOnClickListener(null);
        negativeButtonView = null;
    }
}
