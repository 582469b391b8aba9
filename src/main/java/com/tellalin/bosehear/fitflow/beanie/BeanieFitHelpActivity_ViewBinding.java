/*
 * Binds the activity's toolbar from the source view into its field and clears it again on unbind.
 */
package com.tellalin.bosehear.fitflow.beanie;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class BeanieFitHelpActivity_ViewBinding implements Unbinder {
  private BeanieFitHelpActivity target;

  public BeanieFitHelpActivity_ViewBinding(BeanieFitHelpActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view there is not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BeanieFitHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
