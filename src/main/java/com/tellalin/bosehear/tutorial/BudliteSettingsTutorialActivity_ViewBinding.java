/*
 * Binds the budlite settings tutorial's recycler view and toolbar by the same ids as the beanie
 * tutorial binding, and clears both fields on unbind.
 */
package com.tellalin.bosehear.tutorial;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.CalligraphyToolbar;
import com.tellalin.bosehear.R;

public final class BudliteSettingsTutorialActivity_ViewBinding implements Unbinder {
  private BudliteSettingsTutorialActivity target;

  public BudliteSettingsTutorialActivity_ViewBinding(BudliteSettingsTutorialActivity target,
      View source) {
    this.target = target;

    // Both lookups are required, so a layout lacking either id makes the constructor throw and
    // leaves the binding unusable.
    target.tutorialListView = Utils.findRequiredViewAsType(source, R.id.tutorial_recycler_view, "field 'tutorialListView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CalligraphyToolbar.class);
  }

  @Override
  public void unbind() {
    BudliteSettingsTutorialActivity target = this.target;
    // Once cleared, calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutorialListView = null;
    target.toolbar = null;
  }
}
