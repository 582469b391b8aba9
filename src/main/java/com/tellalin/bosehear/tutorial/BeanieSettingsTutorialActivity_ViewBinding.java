/*
 * Binds the beanie settings tutorial's recycler view and toolbar from the activity's root view,
 * and unbind nulls both fields so the activity releases them.
 */
package com.tellalin.bosehear.tutorial;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.CalligraphyToolbar;
import com.tellalin.bosehear.R;

public final class BeanieSettingsTutorialActivity_ViewBinding implements Unbinder {
  private BeanieSettingsTutorialActivity target;

  public BeanieSettingsTutorialActivity_ViewBinding(BeanieSettingsTutorialActivity target,
      View source) {
    this.target = target;

    // The recycler view is only found here; no adapter or layout manager is set in this binding.
    target.tutorialListView = Utils.findRequiredViewAsType(source, R.id.tutorial_recycler_view, "field 'tutorialListView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CalligraphyToolbar.class);
  }

  @Override
  public void unbind() {
    BeanieSettingsTutorialActivity target = this.target;
    // Throws on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutorialListView = null;
    target.toolbar = null;
  }
}
