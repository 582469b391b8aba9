/*
 * Looks up the cable-fit fragment's label, message and two buttons by id in its inflated view and
 * stores them on the fragment; unbind later nulls those same fields so the fragment stops holding
 * the views.
 */
package com.tellalin.bosehear.onboarding.cablefit;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class CableFitFragment_ViewBinding implements Unbinder {
  private CableFitFragment target;

  public CableFitFragment_ViewBinding(CableFitFragment target, View source) {
    this.target = target;

    // Each lookup searches only the tree under source; a missing id or a view of another type
    // throws, and the quoted text names the field in that error.
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.changing_eartip_label, "field 'labelTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.changing_eartip_message, "field 'messageTextView'", TextView.class);
    target.changeNowButton = Utils.findRequiredViewAsType(source, R.id.change_now_button, "field 'changeNowButton'", Button.class);
    target.laterButton = Utils.findRequiredViewAsType(source, R.id.maybe_later_button, "field 'laterButton'", Button.class);
  }

  @Override
  public void unbind() {
    CableFitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
    target.messageTextView = null;
    target.changeNowButton = null;
    target.laterButton = null;
  }
}
