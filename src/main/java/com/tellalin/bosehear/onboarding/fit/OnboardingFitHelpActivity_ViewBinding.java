/*
 * Wires the fit-help activity's toolbar, intro container, title and three images to fields on the
 * activity, reading each from the given root view, and clears all six in unbind. The constructor
 * needs a fully inflated root, because every one of the six lookups is required and any absent id
 * throws.
 */
package com.tellalin.bosehear.onboarding.fit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.CalligraphyToolbar;
import com.tellalin.bosehear.R;

public final class OnboardingFitHelpActivity_ViewBinding implements Unbinder {
  private OnboardingFitHelpActivity target;

  public OnboardingFitHelpActivity_ViewBinding(OnboardingFitHelpActivity target, View source) {
    this.target = target;

    // The toolbar is checked against the CalligraphyToolbar class, so a plain Toolbar under this
    // id would fail the bind.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CalligraphyToolbar.class);
    target.introContainer = Utils.findRequiredViewAsType(source, R.id.onboarding_fit_help_intro_container, "field 'introContainer'", FrameLayout.class);
    target.closeImage = Utils.findRequiredViewAsType(source, R.id.close_image, "field 'closeImage'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tool_bar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarCloseImage = Utils.findRequiredViewAsType(source, R.id.tool_close_image, "field 'toolbarCloseImage'", ImageView.class);
    target.toolHelpImage = Utils.findRequiredViewAsType(source, R.id.tool_help_image, "field 'toolHelpImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    OnboardingFitHelpActivity target = this.target;
    // Copying target to a local and nulling the field before clearing the views makes a second
    // unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.introContainer = null;
    target.closeImage = null;
    target.toolbarTitle = null;
    target.toolbarCloseImage = null;
    target.toolHelpImage = null;
  }
}
