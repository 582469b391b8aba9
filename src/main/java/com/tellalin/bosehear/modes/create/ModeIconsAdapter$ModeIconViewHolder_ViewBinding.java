/*
 * Binds ModeIconsAdapter.ModeIconViewHolder's icon field to the ImageView with the platform id
 * android.R.id.icon in the row, throwing if it is absent or of another type, and clears it on
 * unbind.
 */
package com.tellalin.bosehear.modes.create;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ModeIconsAdapter$ModeIconViewHolder_ViewBinding implements Unbinder {
  private ModeIconsAdapter.ModeIconViewHolder target;

  public ModeIconsAdapter$ModeIconViewHolder_ViewBinding(ModeIconsAdapter.ModeIconViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ModeIconsAdapter.ModeIconViewHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
  }
}
