/*
 * Binds the activity's toolbar and modes list from the source view by id, with
 * findRequiredViewAsType failing if either view is missing or has the wrong type. unbind nulls
 * both fields and the stored target, so a second unbind throws IllegalStateException.
 */
package com.tellalin.bosehear.modes.overwrite;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class OverwriteModeActivity_ViewBinding implements Unbinder {
  private OverwriteModeActivity target;

  public OverwriteModeActivity_ViewBinding(OverwriteModeActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.modesList = Utils.findRequiredViewAsType(source, R.id.modes_list, "field 'modesList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OverwriteModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that any later unbind hits the already-cleared
    // check.
    this.target = null;

    target.toolbar = null;
    target.modesList = null;
  }
}
