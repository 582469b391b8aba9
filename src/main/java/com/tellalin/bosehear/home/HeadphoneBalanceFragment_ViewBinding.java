/*
 * Connects HeadphoneBalanceFragment's @BindView fields and click handlers to the views in its
 * inflated layout. The constructor looks up each view by id and casts it to the field type. A view
 * that is missing or has the wrong type causes an exception that names the field. Both ear buttons
 * route to muteASide with the clicked view, and the zero marker routes to moveToZeroMarker. unbind
 * clears every field and listener, so the fragment no longer holds its views.
 */
package com.tellalin.bosehear.home;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.HorizontalProgressScroller;
import com.tellalin.bmap.ui.widget.SnappySeekArc;
import com.tellalin.bosehear.R;

public class HeadphoneBalanceFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private HeadphoneBalanceFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View leftEarButtonView;

  private View rightEarButtonView;

  private View zeroMarkerView;

  public HeadphoneBalanceFragment_ViewBinding(final HeadphoneBalanceFragment target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.left_ear_button, "field 'leftEarButton' and method 'muteASide'");
    target.leftEarButton = Utils.castView(view, R.id.left_ear_button, "field 'leftEarButton'", ImageButton.class);
    leftEarButtonView = view;
    // DebouncingOnClickListener turns rapid repeated clicks into one call, so a double tap does
    // not toggle muting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to ImageButton, so muteASide can tell left from right
        // by its id.
        target.muteASide(Utils.castParam(p0, "doClick", 0, "muteASide", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.right_ear_button, "field 'rightEarButton' and method 'muteASide'");
    target.rightEarButton = Utils.castView(view, R.id.right_ear_button, "field 'rightEarButton'", ImageButton.class);
    rightEarButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.muteASide(Utils.castParam(p0, "doClick", 0, "muteASide", 0, ImageButton.class));
      }
    });
    target.leftEarMuteText = Utils.findRequiredViewAsType(source, R.id.left_ear_mute_text, "field 'leftEarMuteText'", TextView.class);
    target.rightEarMuteText = Utils.findRequiredViewAsType(source, R.id.right_ear_mute_text, "field 'rightEarMuteText'", TextView.class);
    target.balanceWheel = Utils.findRequiredViewAsType(source, R.id.balance_wheel, "field 'balanceWheel'", SnappySeekArc.class);
    target.balanceWheelValue = Utils.findRequiredViewAsType(source, R.id.balance_wheel_value, "field 'balanceWheelValue'", TextView.class);
    target.balanceWheelDescription = Utils.findRequiredViewAsType(source, R.id.balance_wheel_description, "field 'balanceWheelDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.zero_marker, "field 'zeroMarker' and method 'moveToZeroMarker'");
    target.zeroMarker = Utils.castView(view, R.id.zero_marker, "field 'zeroMarker'", ImageView.class);
    zeroMarkerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToZeroMarker();
      }
    });
    target.scroller = Utils.findRequiredViewAsType(source, R.id.balance_scroller, "field 'scroller'", HorizontalProgressScroller.class);
  }

  @Override
  public void unbind() {
    HeadphoneBalanceFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.leftEarButton = null;
    target.rightEarButton = null;
    target.leftEarMuteText = null;
    target.rightEarMuteText = null;
    target.balanceWheel = null;
    target.balanceWheelValue = null;
    target.balanceWheelDescription = null;
    target.zeroMarker = null;
    target.scroller = null;

    // Listeners are removed so the views stop holding references to the fragment after unbinding.
    leftEarButtonView.setOnClickListener(null);
    leftEarButtonView = null;
    rightEarButtonView.setOnClickListener(null);
    rightEarButtonView = null;
    zeroMarkerView.setOnClickListener(null);
    zeroMarkerView = null;
  }
}
