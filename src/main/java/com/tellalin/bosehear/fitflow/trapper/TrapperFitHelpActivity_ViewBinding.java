/*
 * Binds fifteen views of a TrapperFitHelpActivity into its fields when constructed with the source
 * view, from the toolbar and view pager to the per-ear indicator images and texts, and nulls all
 * of them again in unbind. The constructor and unbind list the same fields, so a field added to
 * one must be added to the other or it stays set after unbind. The kept target is the only state,
 * and unbind may run once.
 */
package com.tellalin.bosehear.fitflow.trapper;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class TrapperFitHelpActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private TrapperFitHelpActivity target;

  public TrapperFitHelpActivity_ViewBinding(TrapperFitHelpActivity target, View source) {
    this.target = target;

    // Lookups run in this order, and each throws IllegalStateException naming its field if the id
    // is missing or the view has a different class, so a failure partway leaves earlier fields
    // assigned.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.betterFitButton = Utils.findRequiredViewAsType(source, R.id.better_fit_button, "field 'betterFitButton'", Button.class);
    // Unlike the other lookups, this one does no type check, so the divider may be any View
    // subclass.
    target.bottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'bottomDivider'");
    target.circleIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.fit_flow_circle_indicator_container, "field 'circleIndicatorContainer'", LinearLayout.class);
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.fit_flow_container, "field 'layoutContainer'", ConstraintLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.fit_flow_description, "field 'description'", TextView.class);
    target.fitFlowDisableDetection = Utils.findRequiredViewAsType(source, R.id.fit_flow_disable_detection, "field 'fitFlowDisableDetection'", TextView.class);
    target.fitFlowLeftEarContainer = Utils.findRequiredViewAsType(source, R.id.fit_flow_left_ear_container, "field 'fitFlowLeftEarContainer'", LinearLayout.class);
    target.fitFlowViewPager = Utils.findRequiredViewAsType(source, R.id.fit_flow_picture_view_pager, "field 'fitFlowViewPager'", ViewPager.class);
    target.fitFlowRightEarContainer = Utils.findRequiredViewAsType(source, R.id.fit_flow_right_ear_container, "field 'fitFlowRightEarContainer'", LinearLayout.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.fit_flow_title_name, "field 'titleName'", TextView.class);
    target.leftEarIndicator = Utils.findRequiredViewAsType(source, R.id.left_ear_indicator, "field 'leftEarIndicator'", ImageView.class);
    target.leftEarIndicatorText = Utils.findRequiredViewAsType(source, R.id.left_ear_indicator_text, "field 'leftEarIndicatorText'", TextView.class);
    target.rightEarIndicator = Utils.findRequiredViewAsType(source, R.id.right_ear_indicator, "field 'rightEarIndicator'", ImageView.class);
    target.rightEarIndicatorText = Utils.findRequiredViewAsType(source, R.id.right_ear_indicator_text, "field 'rightEarIndicatorText'", TextView.class);
  }

  @Override
  public void unbind() {
    TrapperFitHelpActivity target = this.target;
    // Calling unbind a second time reaches this check, because the line below cleared the stored
    // target on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.betterFitButton = null;
    target.bottomDivider = null;
    target.circleIndicatorContainer = null;
    target.layoutContainer = null;
    target.description = null;
    target.fitFlowDisableDetection = null;
    target.fitFlowLeftEarContainer = null;
    target.fitFlowViewPager = null;
    target.fitFlowRightEarContainer = null;
    target.titleName = null;
    target.leftEarIndicator = null;
    target.leftEarIndicatorText = null;
    target.rightEarIndicator = null;
    target.rightEarIndicatorText = null;
  }
}
