/*
 * Looks up the fragment's recycler view in a source view and stores it in the fragment, then
 * clears that field on unbind; unbind works only once per binding.
 */
package com.tellalin.debugmenu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import resources.ViewIds;

public class DebugMenuFragment_ViewBinding implements Unbinder {

    private DebugMenuFragment target;

    public DebugMenuFragment_ViewBinding(DebugMenuFragment target, View source) {
        this.target = target;
        // Fails if the view with this id is missing or is not a RecyclerView.
        target.debugMenuRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.debug_menu_recycler_view, "field 'debugMenuRecyclerView'",  RecyclerView.class);
    }

    @Override
    public void unbind() {
        DebugMenuFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any second unbind call throw.
        this.target = null;
        target.debugMenuRecyclerView = null;
    }
}
