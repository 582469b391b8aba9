/*
 * Connects a HearingFeaturesFocusFragment to its layout. The constructor finds ten required views
 * by id and assigns them to the fragment's fields, and unbind clears those same fields once. No
 * click handlers are attached, so unbinding only has to drop view references.
 */
package com.tellalin.bosehear.onboarding.hearingfeatures;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class HearingFeaturesFocusFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, and its being null is what marks the
   * binding as cleared.
   */
  private HearingFeaturesFocusFragment target;

  /**
   * If an id is absent from source, or its view is not the requested class, that lookup throws
   * IllegalStateException with the quoted field name, and the fields after it are never assigned.
   */
  public HearingFeaturesFocusFragment_ViewBinding(HearingFeaturesFocusFragment target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
    // The view under the container id must be a ConstraintLayout, or the type check in the lookup
    // throws.
    target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", ConstraintLayout.class);
    target.frontButton = Utils.findRequiredViewAsType(source, R.id.front_button, "field 'frontButton'", ImageView.class);
    target.everywhereButton = Utils.findRequiredViewAsType(source, R.id.everywhere_button, "field 'everywhereButton'", ImageView.class);
    target.frontButtonInfo = Utils.findRequiredViewAsType(source, R.id.front_button_info, "field 'frontButtonInfo'", TextView.class);
    target.frontButtonTip = Utils.findRequiredViewAsType(source, R.id.front_button_info_tip, "field 'frontButtonTip'", TextView.class);
    target.everywhereButtonInfo = Utils.findRequiredViewAsType(source, R.id.everywhere_button_info, "field 'everywhereButtonInfo'", TextView.class);
    target.everywhereButtonTip = Utils.findRequiredViewAsType(source, R.id.everywhere_button_info_tip, "field 'everywhereButtonTip'", TextView.class);
  }

  @Override
  public void unbind() {
    HearingFeaturesFocusFragment target = this.target;
    // Calling unbind twice fails here, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment outlive its views without keeping them reachable.
    target.label = null;
    target.message = null;
    target.continueButton = null;
    target.containerView = null;
    target.frontButton = null;
    target.everywhereButton = null;
    target.frontButtonInfo = null;
    target.frontButtonTip = null;
    target.everywhereButtonInfo = null;
    target.everywhereButtonTip = null;
  }
}
