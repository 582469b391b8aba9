/*
 * Connects a ChangingEartipSizeFragment to its layout by looking up a label, a message and two
 * buttons by id into the fragment's fields. unbind clears the same four fields once.
 */
package com.tellalin.bosehear.onboarding.wear;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class ChangingEartipSizeFragment_ViewBinding implements Unbinder {
  private ChangingEartipSizeFragment target;

  /**
   * Each lookup throws IllegalStateException naming the field when its id is missing or has the
   * wrong view class.
   */
  public ChangingEartipSizeFragment_ViewBinding(ChangingEartipSizeFragment target, View source) {
    this.target = target;

    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.changing_eartip_label, "field 'labelTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.changing_eartip_message, "field 'messageTextView'", TextView.class);
    target.changeNowButton = Utils.findRequiredViewAsType(source, R.id.change_now_button, "field 'changeNowButton'", Button.class);
    target.laterButton = Utils.findRequiredViewAsType(source, R.id.maybe_later_button, "field 'laterButton'", Button.class);
  }

  @Override
  public void unbind() {
    ChangingEartipSizeFragment target = this.target;
    // A second unbind throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding views after they are released.
    target.labelTextView = null;
    target.messageTextView = null;
    target.changeNowButton = null;
    target.laterButton = null;
  }
}
