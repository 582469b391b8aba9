/*
 * Attaches BoostFragment's toolbar, radio group and radio button array by resource id, and nulls
 * them again on unbind.
 */
package com.tellalin.bosehear.home;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class BoostFragment_ViewBinding implements Unbinder {
  private BoostFragment target;

  public BoostFragment_ViewBinding(BoostFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'toolbar'", Toolbar.class);
    target.boostGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_buttons, "field 'boostGroup'", RadioGroup.class);
    // The array order is no, low, hi. showBoostLevel uses boost levels 0 to 2 as indexes into it,
    // so this order must match those levels.
    target.boostButtons = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.radio_button_no_boost, "field 'boostButtons'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.radio_button_low_boost, "field 'boostButtons'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.radio_button_hi_boost, "field 'boostButtons'", RadioButton.class));
  }

  @Override
  public void unbind() {
    BoostFragment target = this.target;
    // Clearing target first means a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.boostGroup = null;
    target.boostButtons = null;
  }
}
