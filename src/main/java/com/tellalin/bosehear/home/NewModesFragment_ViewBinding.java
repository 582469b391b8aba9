/*
 * Connects NewModesFragment's toolbar field and two click handlers to its inflated layout. The
 * new_mode view calls onNewModeClicked and the overwrite_mode view calls onOverwriteModeClicked,
 * each through a debouncing listener so a quick double tap fires once. unbind clears the toolbar
 * field, removes both listeners and drops the saved view references. A second unbind throws
 * IllegalStateException.
 */
package com.tellalin.bosehear.home;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class NewModesFragment_ViewBinding implements Unbinder {
  private NewModesFragment target;

  /**
   * Held only so unbind can remove its click listener; the fragment has no field for this view.
   */
  private View newModeView;

  private View overwriteModeView;

  public NewModesFragment_ViewBinding(final NewModesFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'toolbar'", Toolbar.class);
    // Required view: the binding fails if the layout has no new_mode view.
    view = Utils.findRequiredView(source, R.id.new_mode, "method 'onNewModeClicked'");
    newModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.overwrite_mode, "method 'onOverwriteModeClicked'");
    overwriteModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverwriteModeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NewModesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbinding.
    newModeView.setOnClickListener(null);
    newModeView = null;
    overwriteModeView.setOnClickListener(null);
    overwriteModeView = null;
  }
}
