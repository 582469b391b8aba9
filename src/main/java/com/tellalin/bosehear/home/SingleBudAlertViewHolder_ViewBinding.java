/*
 * Finds the alert holder's two bud images, its title text and its clickable root inside the given
 * source view. It stores the first three in the holder's fields and sends taps on the root to
 * onAlertClicked. The constructor does all the wiring at once, and unbind undoes it exactly once.
 */
package com.tellalin.bosehear.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class SingleBudAlertViewHolder_ViewBinding implements Unbinder {
    private SingleBudAlertViewHolder target;

    /**
     * Kept only so unbind can detach the click listener, since the holder has no field for the
     * root view.
     */
    private View alertView;

    public SingleBudAlertViewHolder_ViewBinding(final SingleBudAlertViewHolder target, View source) {
        this.target = target;

        View view;
        target.leftBudImage = Utils.findRequiredViewAsType(source, R.id.left_bud, "field 'leftBudImage'", ImageView.class);
        target.rightBudImage = Utils.findRequiredViewAsType(source, R.id.right_bud, "field 'rightBudImage'", ImageView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'message'", TextView.class);
        view = Utils.findRequiredView(source, R.id.alert_root, "method 'onAlertClicked'");
        alertView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAlertClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SingleBudAlertViewHolder target = this.target;
        // A repeated unbind fails fast here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftBudImage = null;
        target.rightBudImage = null;
        target.message = null;

        alertView.setOnClickListener(null);
        alertView = null;
    }
}
