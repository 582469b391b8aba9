/*
 * Fills a non-Hear product row holder with its name text, description text and download button
 * from the row view, and clears those three fields on unbind. No click listener is set here.
 */
package com.tellalin.bosehear.link;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class NonHearProductsViewHolder_ViewBinding implements Unbinder {
    private NonHearProductsViewHolder target;

    public NonHearProductsViewHolder_ViewBinding(NonHearProductsViewHolder target, View source) {
        this.target = target;

        // Each of these lookups throws if its id is absent from the row view or the view found is
        // not of the requested class.
        target.txtViewProductIconAndName = Utils.findRequiredViewAsType(source, R.id.non_hear_app_image_and_name, "field 'txtViewProductIconAndName'", TextView.class);
        target.txtViewProductDescription = Utils.findRequiredViewAsType(source, R.id.non_hear_app_description, "field 'txtViewProductDescription'", TextView.class);
        target.btnViewProductDownload = Utils.findRequiredViewAsType(source, R.id.get_app_button, "field 'btnViewProductDownload'", Button.class);
    }

    @Override
    public void unbind() {
        NonHearProductsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtViewProductIconAndName = null;
        target.txtViewProductDescription = null;
        target.btnViewProductDownload = null;
    }
}
