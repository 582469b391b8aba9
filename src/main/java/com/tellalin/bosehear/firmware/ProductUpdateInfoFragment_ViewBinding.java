/*
 * Binds the product update fragment's views from a source view. It looks up each view by id,
 * stores typed references in the fragment's fields, and attaches debounced click listeners that
 * call the fragment's update-now, update-later and go-back handlers. The binding keeps its own
 * references to the three clicked views so that unbind can detach their listeners and then drop
 * them. Unbind may be called only once per binding.
 */
package com.tellalin.bosehear.firmware;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class ProductUpdateInfoFragment_ViewBinding implements Unbinder {
  private ProductUpdateInfoFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View nextButtonView;

  private View doItLaterButtonView;

  private View backImageView;

  public ProductUpdateInfoFragment_ViewBinding(final ProductUpdateInfoFragment target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming this description when the id is absent from the
    // source view, so a layout change shows up at bind time.
    view = Utils.findRequiredView(source, R.id.begin_update_button, "field 'nextButton' and method 'updateNowClicked'");
    target.nextButton = Utils.castView(view, R.id.begin_update_button,"field 'nextButton'", Button.class);
    nextButtonView = view;
    // Debounced so a quick double tap does not run the update handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateNowClicked();
      }
    });

    target.rangeGroup = Utils.findRequiredViewAsType(source, R.id.range_group, "field 'rangeGroup'", Group.class);
    target.batteryGroup = Utils.findRequiredViewAsType(source, R.id.battery_group, "field 'batteryGroup'", Group.class);
    view = Utils.findRequiredView(source, R.id.update_later_button, "field 'doItLaterButton' and method 'updateLaterClicked'");
    target.doItLaterButton = Utils.castView(view, R.id.update_later_button,"field 'doItLaterButton'", Button.class);
    doItLaterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateLaterClicked();
      }
    });

    // The close control is bound for its click only, so no fragment field is set or cleared for it.
    view = Utils.findRequiredView(source, R.id.product_update_info_nvga_close, "method 'goBack'");
    backImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind() {
    ProductUpdateInfoFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextButton = null;
    target.rangeGroup = null;
    target.batteryGroup = null;
    target.doItLaterButton = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    doItLaterButtonView.setOnClickListener(null);
    doItLaterButtonView = null;
    backImageView.setOnClickListener(null);
    backImageView = null;
  }
}
