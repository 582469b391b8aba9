/*
 * Binds DeleteScreenHolder's three view fields from a source view and routes undo_button clicks to
 * undoDelete; unbind clears those fields and the click listener. A lookup by id throws when a view
 * is missing or has the wrong type, and the quoted text names the field involved.
 */
package com.tellalin.bosehear;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeleteScreenHolder_ViewBinding implements Unbinder {
  private DeleteScreenHolder target;

  private View undoButtonView;

  public DeleteScreenHolder_ViewBinding(final DeleteScreenHolder target, View source) {
    this.target = target;

    View view;
    target.deleteView = Utils.findRequiredViewAsType(source, R.id.screen_delete_alert, "field 'deleteView'", ViewGroup.class);
    target.personalModesText = Utils.findRequiredViewAsType(source, R.id.personal_modes_deleted, "field 'personalModesText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.undo_button, "field 'undoButton' and method 'undoDelete'");
    target.undoButton = Utils.castView(view, R.id.undo_button, "field 'undoButton'", Button.class);
    undoButtonView = view;
    // The debouncing listener ignores clicks that arrive too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.undoDelete();
      }
    });
  }

  @Override
  public void unbind() {
    DeleteScreenHolder target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteView = null;
    target.personalModesText = null;
    target.undoButton = null;

    undoButtonView.setOnClickListener(null);
    undoButtonView = null;
  }
}
