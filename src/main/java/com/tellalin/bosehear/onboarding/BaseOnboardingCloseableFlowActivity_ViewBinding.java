/*
 * Binds the close, back and help images of the onboarding flow activity into its fields and nulls
 * them on unbind; no click handling is wired here.
 */
package com.tellalin.bosehear.onboarding;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

/**
 * Not final, so a binding for a subclass of the activity can extend it.
 */
public class BaseOnboardingCloseableFlowActivity_ViewBinding implements Unbinder {
  private BaseOnboardingCloseableFlowActivity target;

  public BaseOnboardingCloseableFlowActivity_ViewBinding(
      BaseOnboardingCloseableFlowActivity target, View source) {
    this.target = target;

    // All three images are required, so every layout used with this activity needs each id.
    target.closeImage = Utils.findRequiredViewAsType(source, R.id.close_image, "field 'closeImage'", ImageView.class);
    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
    target.helpImage = Utils.findRequiredViewAsType(source, R.id.help_image, "field 'helpImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseOnboardingCloseableFlowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeImage = null;
    target.backImage = null;
    target.helpImage = null;
  }
}
