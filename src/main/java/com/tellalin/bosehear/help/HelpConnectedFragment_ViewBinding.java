/*
 * Binds the single help RecyclerView of a HelpConnectedFragment from its layout and clears it in
 * unbind, which throws IllegalStateException if called again after the first time.
 */
package com.tellalin.bosehear.help;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class HelpConnectedFragment_ViewBinding implements Unbinder {
  private HelpConnectedFragment target;

  public HelpConnectedFragment_ViewBinding(HelpConnectedFragment target, View source) {
    this.target = target;

    // Throws if help_recycler_view is missing from the source or is not a RecyclerView.
    target.helpRecyclerView = Utils.findRequiredViewAsType(source, R.id.help_recycler_view, "field 'helpRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HelpConnectedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpRecyclerView = null;
  }
}
