/*
 * Fills the custom-mode holder's icon and title from android.R.id.icon and android.R.id.title,
 * with findRequiredViewAsType failing if a view is absent or of another type. unbind nulls both
 * fields and the target, and a repeated call throws IllegalStateException.
 */
package com.tellalin.bosehear.modes.overwrite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OverwriteModesAdapter$ModeViewHolder_ViewBinding implements Unbinder {
  private OverwriteModesAdapter.ModeViewHolder target;

  public OverwriteModesAdapter$ModeViewHolder_ViewBinding(OverwriteModesAdapter.ModeViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    OverwriteModesAdapter.ModeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
  }
}
