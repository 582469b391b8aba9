/*
 * Binds the toolbar-managed flow activity's toolbar, title text and help image into its fields,
 * and forwards debounced taps on the close button to the activity's close handler. The close view
 * is held only by this binding so that unbind can detach its listener.
 */
package com.tellalin.bosehear.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.CalligraphyToolbar;
import com.tellalin.bosehear.R;

/**
 * Not final, so bindings for subclasses of the activity can extend it.
 */
public class ToolbarManagedFlowActivity_ViewBinding implements Unbinder {
  private ToolbarManagedFlowActivity target;

  private View toolbarCloseView;

  public ToolbarManagedFlowActivity_ViewBinding(final ToolbarManagedFlowActivity target,
      View source) {
    this.target = target;

    View view;
    // The toolbar view must be a CalligraphyToolbar, or the typed lookup throws.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CalligraphyToolbar.class);
    target.toolBarTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'toolBarTitle'", TextView.class);
    target.toolHelpImage = Utils.findRequiredViewAsType(source, R.id.tool_help_image, "field 'toolHelpImage'", ImageView.class);
    // Close is bound for its click alone; the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onToolbarCloseClick'");
    toolbarCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolbarCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    ToolbarManagedFlowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolBarTitle = null;
    target.toolHelpImage = null;

    toolbarCloseView.setOnClickListener(null);
    toolbarCloseView = null;
  }
}
