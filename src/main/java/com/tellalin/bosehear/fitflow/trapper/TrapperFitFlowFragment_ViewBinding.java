/*
 * Binds the image and title views of a TrapperFitFlowFragment from its layout and nulls them on
 * unbind, which is allowed once per binding.
 */
package com.tellalin.bosehear.fitflow.trapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class TrapperFitFlowFragment_ViewBinding implements Unbinder {
  private TrapperFitFlowFragment target;

  public TrapperFitFlowFragment_ViewBinding(TrapperFitFlowFragment target, View source) {
    this.target = target;

    // The source view must contain both ids with matching types, or the lookup throws and the
    // constructor fails.
    target.fitFlowImage = Utils.findRequiredViewAsType(source, R.id.fit_flow_image, "field 'fitFlowImage'", ImageView.class);
    target.fitFlowTitle = Utils.findRequiredViewAsType(source, R.id.fit_flow_title, "field 'fitFlowTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TrapperFitFlowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fitFlowImage = null;
    target.fitFlowTitle = null;
  }
}
