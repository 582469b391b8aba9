/*
 * Connects a NewModeActivity to its inflated layout. The constructor looks up each required view
 * by id, stores it in the activity's fields, and wires clicks on three of them to the activity's
 * save, overwrite and icon methods. unbind reverses this. The binder keeps its own references to
 * the three clickable views so it can detach their listeners after the activity's fields are
 * nulled. unbind may run only once; a second call throws IllegalStateException.
 */
package com.tellalin.bosehear.modes.create;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.ClearableEditText;
import com.tellalin.bosehear.R;

public class NewModeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here means the bindings are already cleared.
   */
  private NewModeActivity target;

  /**
   * Kept apart from target.saveButton so the listener can still be removed after unbind nulls the
   * activity field.
   */
  private View saveModeButtonView;

  private View overwriteButtonView;

  private View modeIconButtonView;

  public NewModeActivity_ViewBinding(final NewModeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.modeName = Utils.findRequiredViewAsType(source, R.id.mode_name, "field 'modeName'", ClearableEditText.class);
    target.modeIcon = Utils.findRequiredViewAsType(source, R.id.mode_icon, "field 'modeIcon'", ImageView.class);
    // findRequiredView throws if source has no view with this id; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.save_mode_button, "field 'saveButton' and method 'saveNewMode'");
    target.saveButton = Utils.castView(view, R.id.save_mode_button, "field 'saveButton'", Button.class);
    saveModeButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // dispatched, so a double tap runs saveNewMode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveNewMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.overwrite_button, "field 'overwriteButton' and method 'overwriteMode'");
    target.overwriteButton = Utils.castView(view, R.id.overwrite_button, "field 'overwriteButton'", Button.class);
    overwriteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.overwriteMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_icon_button, "field 'modeIconButtonLayout' and method 'modeIconButtonClicked'");
    target.modeIconButtonLayout = Utils.castView(view, R.id.mode_icon_button, "field 'modeIconButtonLayout'", FrameLayout.class);
    modeIconButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modeIconButtonClicked();
      }
    });
    target.editingIcon = Utils.findRequiredViewAsType(source, R.id.editing_icon, "field 'editingIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.modeName = null;
    target.modeIcon = null;
    target.saveButton = null;
    target.overwriteButton = null;
    target.modeIconButtonLayout = null;
    target.editingIcon = null;

    // Listeners are cleared through the binder's own view references, because the activity fields
    // above are already null at this point.
    saveModeButtonView.setOnClickListener(null);
    saveModeButtonView = null;
    overwriteButtonView.setOnClickListener(null);
    overwriteButtonView = null;
    modeIconButtonView.setOnClickListener(null);
    modeIconButtonView = null;
  }
}
