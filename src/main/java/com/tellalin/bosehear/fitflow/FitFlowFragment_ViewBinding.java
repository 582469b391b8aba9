/*
 * Binds FitFlowFragment's title and image fields to views in the inflated layout. The constructor
 * looks each view up by id and assigns it to the target, and unbind clears those fields and drops
 * the target.
 */
package com.tellalin.bosehear.fitflow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class FitFlowFragment_ViewBinding implements Unbinder {
  private FitFlowFragment target;

  @UiThread
  public FitFlowFragment_ViewBinding(FitFlowFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or has the wrong type, and the quoted field
    // name goes into that error message.
    target.fitFlowTitle = Utils.findRequiredViewAsType(source, R.id.fit_flow_title, "field 'fitFlowTitle'", TextView.class);
    target.fitFlowImage = Utils.findRequiredViewAsType(source, R.id.fit_flow_image, "field 'fitFlowImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FitFlowFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fitFlowTitle = null;
    target.fitFlowImage = null;
  }
}
