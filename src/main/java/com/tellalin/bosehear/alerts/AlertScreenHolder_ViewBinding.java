/*
 * Binds AlertScreenHolder's alert area and its two alert containers by id, and clears them again.
 * The constructor throws when any of the three views is missing or has the wrong type. unbind
 * nulls all three fields and throws if the bindings were already cleared.
 */
package com.tellalin.bosehear.alerts;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class AlertScreenHolder_ViewBinding implements Unbinder {
  private AlertScreenHolder target;

  public AlertScreenHolder_ViewBinding(AlertScreenHolder target, View source) {
    this.target = target;

    target.alertView = Utils.findRequiredViewAsType(source, R.id.screen_message_alert, "field 'alertView'", ViewGroup.class);
    target.alertOne = Utils.findRequiredViewAsType(source, R.id.stetson_alert_one, "field 'alertOne'", ViewGroup.class);
    target.alertTwo = Utils.findRequiredViewAsType(source, R.id.stetson_alert_two, "field 'alertTwo'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AlertScreenHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alertView = null;
    target.alertOne = null;
    target.alertTwo = null;
  }
}
