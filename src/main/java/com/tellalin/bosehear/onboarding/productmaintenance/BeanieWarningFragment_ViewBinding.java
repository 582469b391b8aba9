/*
 * Binds the beanie warning fragment's image, label, message and its two buttons from its root
 * view; unbind nulls the same five fields in the same order.
 */
package com.tellalin.bosehear.onboarding.productmaintenance;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class BeanieWarningFragment_ViewBinding implements Unbinder {
  private BeanieWarningFragment target;

  public BeanieWarningFragment_ViewBinding(BeanieWarningFragment target, View source) {
    this.target = target;

    target.warningImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'warningImage'", ImageView.class);
    target.warningLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'warningLabel'", TextView.class);
    target.warningMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'warningMessage'", TextView.class);
    // The instructions button comes from the generic top_button id, so the layout decides which
    // button fills that role.
    target.viewInstructionsButton = Utils.findRequiredViewAsType(source, R.id.top_button, "field 'viewInstructionsButton'", Button.class);
    // continue_button is the same id read by the put-on fragment's binding.
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
  }

  @Override
  public void unbind() {
    BeanieWarningFragment target = this.target;
    // Only the first unbind succeeds; afterwards target is null and this throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.warningImage = null;
    target.warningLabel = null;
    target.warningMessage = null;
    target.viewInstructionsButton = null;
    target.continueButton = null;
  }
}
