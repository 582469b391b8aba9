/*
 * Connects HeadphoneDirectionFragment's five @BindView fields to views in its inflated layout, by
 * id and type. A view that is missing or has the wrong type causes an exception that names the
 * field. There are no click handlers, so unbind only clears the fields. A second unbind throws
 * IllegalStateException.
 */
package com.tellalin.bosehear.home;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class HeadphoneDirectionFragment_ViewBinding implements Unbinder {
  private HeadphoneDirectionFragment target;

  public HeadphoneDirectionFragment_ViewBinding(HeadphoneDirectionFragment target, View source) {
    this.target = target;

    // Every lookup is required; a missing view or a different type stops the binding with an
    // exception.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'toolbar'", Toolbar.class);
    target.directionGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_buttons, "field 'directionGroup'", RadioGroup.class);
    target.focusButton = Utils.findRequiredViewAsType(source, R.id.radio_focus_button, "field 'focusButton'", RadioButton.class);
    target.frontAndHyperButton = Utils.findRequiredViewAsType(source, R.id.radio_front_and_hyper_button, "field 'frontAndHyperButton'", RadioButton.class);
    target.everywhereButton = Utils.findRequiredViewAsType(source, R.id.radio_everywhere_button, "field 'everywhereButton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    HeadphoneDirectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail instead of running again.
    this.target = null;

    target.toolbar = null;
    target.directionGroup = null;
    target.focusButton = null;
    target.frontAndHyperButton = null;
    target.everywhereButton = null;
  }
}
