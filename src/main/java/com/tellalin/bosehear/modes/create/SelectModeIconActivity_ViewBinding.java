/*
 * Looks up the toolbar and icon list by id in the source view and assigns them to the activity's
 * fields; unbind nulls them again. A missing or mistyped view makes the constructor throw, and a
 * second unbind throws IllegalStateException.
 */
package com.tellalin.bosehear.modes.create;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class SelectModeIconActivity_ViewBinding implements Unbinder {
  private SelectModeIconActivity target;

  public SelectModeIconActivity_ViewBinding(SelectModeIconActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconsList = Utils.findRequiredViewAsType(source, R.id.icon_list, "field 'iconsList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectModeIconActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.iconsList = null;
  }
}
