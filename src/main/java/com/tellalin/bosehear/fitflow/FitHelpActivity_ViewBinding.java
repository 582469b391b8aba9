/*
 * Binds FitHelpActivity's fields to views in its layout and wires two click targets. The better
 * fit button goes both to a field and to startBetterFitTutorial, while the disable detection view
 * only calls goToSettingsToDisable. The two clicked views are kept in fields so that unbind can
 * detach their listeners after it nulls every bound field on the target.
 */
package com.tellalin.bosehear.fitflow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class FitHelpActivity_ViewBinding implements Unbinder {
  private FitHelpActivity target;

  /**
   * Kept only so that unbind can remove the listener on the better fit button.
   */
  private View betterFitView;

  /**
   * Kept only so that unbind can remove the disable detection listener, since the activity has no
   * field for this view.
   */
  private View disableDetectionView;

  @UiThread
  public FitHelpActivity_ViewBinding(final FitHelpActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rightEarIndicator = Utils.findRequiredViewAsType(source, R.id.right_ear_indicator, "field 'rightEarIndicator'", ImageView.class);
    target.rightEarIndicatorText = Utils.findRequiredViewAsType(source, R.id.right_ear_indicator_text, "field 'rightEarIndicatorText'", TextView.class);
    target.leftEarIndicator = Utils.findRequiredViewAsType(source, R.id.left_ear_indicator, "field 'leftEarIndicator'", ImageView.class);
    target.leftEarIndicatorText = Utils.findRequiredViewAsType(source, R.id.left_ear_indicator_text, "field 'leftEarIndicatorText'", TextView.class);
    target.leftEarContainer = Utils.findRequiredViewAsType(source, R.id.fit_flow_left_ear_container, "field 'leftEarContainer'", LinearLayout.class);
    target.rightEarContainer = Utils.findRequiredViewAsType(source, R.id.fit_flow_right_ear_container, "field 'rightEarContainer'", LinearLayout.class);
    // Looked up as a plain View first, because the same view serves both a typed field and a click
    // handler. castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.better_fit_button, "field 'betterFitButton' and method 'startBetterFitTutorial'");
    target.betterFitButton = Utils.castView(view, R.id.better_fit_button, "field 'betterFitButton'", Button.class);
    betterFitView = view;
    // A DebouncingOnClickListener collapses rapid repeated taps, so the tutorial transition does
    // not start twice for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startBetterFitTutorial();
      }
    });
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.fit_flow_container, "field 'layoutContainer'", RelativeLayout.class);
    target.fitFlowViewPager = Utils.findRequiredViewAsType(source, R.id.fit_flow_picture_view_pager, "field 'fitFlowViewPager'", ViewPager.class);
    target.circleIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.fit_flow_circle_indicator_container, "field 'circleIndicatorContainer'", LinearLayout.class);
    // The quoted text names only the method, because this view is bound to a click handler and not
    // to any field.
    view = Utils.findRequiredView(source, R.id.fit_flow_disable_detection, "method 'goToSettingsToDisable'");
    disableDetectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSettingsToDisable();
      }
    });
    // The list order, title then description, matches the ids in the activity's BindViews
    // annotation.
    target.titleAndDescription = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.fit_flow_title_name, "field 'titleAndDescription'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.fit_flow_description, "field 'titleAndDescription'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    FitHelpActivity target = this.target;
    // Calling unbind a second time throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rightEarIndicator = null;
    target.rightEarIndicatorText = null;
    target.leftEarIndicator = null;
    target.leftEarIndicatorText = null;
    target.leftEarContainer = null;
    target.rightEarContainer = null;
    target.betterFitButton = null;
    target.layoutContainer = null;
    target.fitFlowViewPager = null;
    target.circleIndicatorContainer = null;
    target.titleAndDescription = null;

    // Clearing the listeners breaks their references to the activity, whose view fields were
    // nulled just above.
    betterFitView.setOnClickListener(null);
    betterFitView = null;
    disableDetectionView.setOnClickListener(null);
    disableDetectionView = null;
  }
}
