/*
 * Connects the non-Hear products activity to its layout: the recycler view goes into the
 * activity's field, and the toolbar close control calls onToolbarCloseClick when tapped. unbind
 * clears both and may run only once per binding.
 */
package com.tellalin.bosehear.link;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class NonHearProductsActivity_ViewBinding implements Unbinder {
    private NonHearProductsActivity target;

    /**
     * Holds the close control so unbind can remove its listener; the activity keeps no reference
     * to this view.
     */
    private View toolbarCloseView;

    public NonHearProductsActivity_ViewBinding(NonHearProductsActivity target, View source) {
        this.target = target;

        View view;
        // This lookup throws if the view is missing or has the wrong type, so the layout must
        // contain a RecyclerView with this id.
        target.nonHearProductsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_non_hear_products, "field 'nonHearProductsRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_close, "method 'onToolbarCloseClick'");
        toolbarCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToolbarCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        NonHearProductsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nonHearProductsRecyclerView = null;

        toolbarCloseView.setOnClickListener(null);
        toolbarCloseView = null;
    }
}
