/*
 * Binds a ContactUsHelpFragment's call, SMS and schedule-video-call buttons from its layout, and
 * nulls them on unbind so the fragment keeps no references to those views.
 */
package com.tellalin.bosehear.help;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class ContactUsHelpFragment_ViewBinding implements Unbinder {
  private ContactUsHelpFragment target;

  public ContactUsHelpFragment_ViewBinding(ContactUsHelpFragment target, View source) {
    this.target = target;

    // All three ids must be present in the source view as buttons; otherwise the lookup throws and
    // the binding is not created.
    target.callButton = Utils.findRequiredViewAsType(source, R.id.call_button, "field 'callButton'", Button.class);
    target.smsButton = Utils.findRequiredViewAsType(source, R.id.sms_button, "field 'smsButton'", Button.class);
    target.scheduleVideoCallButton = Utils.findRequiredViewAsType(source, R.id.schedule_video_call_button, "field 'scheduleVideoCallButton'", Button.class);
  }

  @Override
  public void unbind() {
    ContactUsHelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callButton = null;
    target.smsButton = null;
    target.scheduleVideoCallButton = null;
  }
}
