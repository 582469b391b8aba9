/*
 * Connects a HearingFeaturesBalanceFragment to the views of its inflated layout. The constructor
 * looks up each required view by id, stores it in a fragment field and routes taps on the zero
 * marker to moveToZeroMarker. unbind reverses this exactly once, clearing the fields and the
 * marker's click listener, so it must come after construction and never be repeated.
 */
package com.tellalin.bosehear.onboarding.hearingfeatures;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.HorizontalProgressScroller;
import com.tellalin.bmap.ui.widget.SnappySeekArc;
import com.tellalin.bosehear.R;

public final class HearingFeaturesBalanceFragment_ViewBinding implements Unbinder {
  private HearingFeaturesBalanceFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's own zeroMarker field has
   * been nulled.
   */
  private View zeroMarkerView;

  /**
   * target is final because the anonymous listener captures it. Each lookup throws
   * IllegalStateException naming the quoted field when the id is missing from source or the view
   * has another class, and the fields after it stay unset.
   */
  public HearingFeaturesBalanceFragment_ViewBinding(final HearingFeaturesBalanceFragment target,
      View source) {
    this.target = target;

    target.balanceWheel = Utils.findRequiredViewAsType(source, R.id.balance_wheel, "field 'balanceWheel'", SnappySeekArc.class);
    target.balanceWheelValue = Utils.findRequiredViewAsType(source, R.id.balance_wheel_value, "field 'balanceWheelValue'", TextView.class);
    target.balanceWheelDescription = Utils.findRequiredViewAsType(source, R.id.balance_wheel_description, "field 'balanceWheelDescription'", TextView.class);
    // One lookup serves both the field and the click handler, which is why its description names
    // both.
    View view = Utils.findRequiredView(source, R.id.zero_marker, "field 'zeroMarker' and method 'moveToZeroMarker'");
    target.zeroMarker = Utils.castView(view, R.id.zero_marker, "field 'zeroMarker'", ImageView.class);
    zeroMarkerView = view;
    // The debouncing listener drops rapid repeat taps, so moveToZeroMarker does not run twice for
    // one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToZeroMarker();
      }
    });
    target.scroller = Utils.findRequiredViewAsType(source, R.id.balance_scroller, "field 'scroller'", HorizontalProgressScroller.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
  }

  @Override
  public void unbind() {
    HearingFeaturesBalanceFragment target = this.target;
    // The first call nulls target, so a second call fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceWheel = null;
    target.balanceWheelValue = null;
    target.balanceWheelDescription = null;
    target.zeroMarker = null;
    target.scroller = null;
    target.label = null;
    target.continueButton = null;

    // Removing the listener breaks the view's reference back to the fragment through the captured
    // target.
    zeroMarkerView.setOnClickListener(null);
    zeroMarkerView = null;
  }
}
