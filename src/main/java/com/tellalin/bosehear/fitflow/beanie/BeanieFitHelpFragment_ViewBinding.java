/*
 * Binds the fit-help fragment's views: paired left and right ear containers, images and indicator
 * labels, a detection-disable text, a label and message, and two buttons, each looked up by id and
 * cast to its declared type. No click listeners are attached here, so the fragment must wire any
 * button behavior itself. Unbind nulls every field it set.
 */
package com.tellalin.bosehear.fitflow.beanie;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class BeanieFitHelpFragment_ViewBinding implements Unbinder {
  private BeanieFitHelpFragment target;

  public BeanieFitHelpFragment_ViewBinding(BeanieFitHelpFragment target, View source) {
    this.target = target;

    // Every lookup is required and typed: a missing id or a view of another class throws during
    // construction, and the fields set before it stay assigned.
    target.leftEarContainer = Utils.findRequiredViewAsType(source, R.id.left_ear_container, "field 'leftEarContainer'", LinearLayout.class);
    target.rightEarContainer = Utils.findRequiredViewAsType(source, R.id.right_ear_container, "field 'rightEarContainer'", LinearLayout.class);
    target.leftEar = Utils.findRequiredViewAsType(source, R.id.left_ear, "field 'leftEar'", ImageView.class);
    target.rightEar = Utils.findRequiredViewAsType(source, R.id.right_ear, "field 'rightEar'", ImageView.class);
    target.leftEarIndicator = Utils.findRequiredViewAsType(source, R.id.left_ear_indicator, "field 'leftEarIndicator'", TextView.class);
    target.rightEarIndicator = Utils.findRequiredViewAsType(source, R.id.right_ear_indicator, "field 'rightEarIndicator'", TextView.class);
    target.disableDetection = Utils.findRequiredViewAsType(source, R.id.fit_flow_disable_detection, "field 'disableDetection'", TextView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.firstButton = Utils.findRequiredViewAsType(source, R.id.first_button, "field 'firstButton'", Button.class);
    target.secondButton = Utils.findRequiredViewAsType(source, R.id.second_button, "field 'secondButton'", Button.class);
  }

  @Override
  public void unbind() {
    BeanieFitHelpFragment target = this.target;
    // Guards against a double unbind; target is nulled before the fields, so a repeat call always
    // hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment must not touch these views after unbind, since each field is now null.
    target.leftEarContainer = null;
    target.rightEarContainer = null;
    target.leftEar = null;
    target.rightEar = null;
    target.leftEarIndicator = null;
    target.rightEarIndicator = null;
    target.disableDetection = null;
    target.label = null;
    target.message = null;
    target.firstButton = null;
    target.secondButton = null;
  }
}
