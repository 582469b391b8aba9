/*
 * Binds the single count label of ModesCountViewHolder: the constructor looks it up by id,
 * throwing if it is missing or not a TextView, and unbind clears it once, throwing on a second
 * call.
 */
package com.tellalin.bosehear.modes.mymodes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class MyModesAdapter$ModesCountViewHolder_ViewBinding implements Unbinder {
    private MyModesAdapter.ModesCountViewHolder target;

    public MyModesAdapter$ModesCountViewHolder_ViewBinding(MyModesAdapter.ModesCountViewHolder target,
            View source) {
        this.target = target;

        target.numberOfModesText = Utils.findRequiredViewAsType(source, R.id.number_of_modes, "field 'numberOfModesText'", TextView.class);
    }

    @Override
    public void unbind() {
        MyModesAdapter.ModesCountViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target marks the binding as cleared.
        this.target = null;

        target.numberOfModesText = null;
    }
}
