/*
 * Fills a HearingFocusView's radio group and its three radio buttons from the inflated layout, and
 * clears those fields again on unbind. The constructor keeps the target so unbind can reach it
 * later.
 */
package com.tellalin.bosehear;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class HearingFocusView_ViewBinding implements Unbinder {
  private HearingFocusView target;

  public HearingFocusView_ViewBinding(HearingFocusView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent or the view is
    // not of the given class, so a failure partway leaves earlier fields set.
    target.focusGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_focus_buttons, "field 'focusGroup'", RadioGroup.class);
    target.narrowButton = Utils.findRequiredViewAsType(source, R.id.radio_narrow_button, "field 'narrowButton'", RadioButton.class);
    target.frontButton = Utils.findRequiredViewAsType(source, R.id.radio_front_button, "field 'frontButton'", RadioButton.class);
    target.everywhereButton = Utils.findRequiredViewAsType(source, R.id.radio_everywhere_button, "field 'everywhereButton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    HearingFocusView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.focusGroup = null;
    target.narrowButton = null;
    target.frontButton = null;
    target.everywhereButton = null;
  }
}
