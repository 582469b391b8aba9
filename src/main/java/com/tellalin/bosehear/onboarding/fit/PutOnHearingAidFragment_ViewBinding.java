/*
 * Binds the put-on screen's image, label, message and continue button from the fragment's root
 * view onto the fragment, then drops those references in unbind so the fragment no longer keeps
 * the views alive.
 */
package com.tellalin.bosehear.onboarding.fit;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class PutOnHearingAidFragment_ViewBinding implements Unbinder {
  private PutOnHearingAidFragment target;

  public PutOnHearingAidFragment_ViewBinding(PutOnHearingAidFragment target, View source) {
    this.target = target;

    // The ids image, label and message are generic, so the match is the view with that id found
    // inside source, not elsewhere in the window.
    target.putOnHearingAidImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'putOnHearingAidImage'", ImageView.class);
    target.putOnHearingAidLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'putOnHearingAidLabel'", TextView.class);
    target.putOnHearingAidMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'putOnHearingAidMessage'", TextView.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
  }

  @Override
  public void unbind() {
    PutOnHearingAidFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.putOnHearingAidImage = null;
    target.putOnHearingAidLabel = null;
    target.putOnHearingAidMessage = null;
    target.continueButton = null;
  }
}
