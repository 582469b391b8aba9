/*
 * Puts the views of one device carousel item into the holder's fields and clears them again. The
 * constructor finds each view by id in the inflated item. unbind sets the same five fields to null
 * and drops the holder reference, so it works only once.
 */
package com.tellalin.bosehear.carousel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class CarouselAdapter$BoseDeviceViewHolder_ViewBinding implements Unbinder {
  private CarouselAdapter.BoseDeviceViewHolder target;

  public CarouselAdapter$BoseDeviceViewHolder_ViewBinding(CarouselAdapter.BoseDeviceViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the item layout has no view with this id or the view has
    // another type, so each field's type must match the layout.
    target.productImage = Utils.findRequiredViewAsType(source, R.id.carousel_product_image, "field 'productImage'", ImageView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.carousel_headset_name, "field 'productName'", TextView.class);
    target.deviceAction = Utils.findRequiredViewAsType(source, R.id.carousel_headset_device_action, "field 'deviceAction'", TextView.class);
    target.carouselImageHolder = Utils.findRequiredViewAsType(source, R.id.carousel_product_image_holder, "field 'carouselImageHolder'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.carousel_connect_device_loading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CarouselAdapter.BoseDeviceViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind throws here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productImage = null;
    target.productName = null;
    target.deviceAction = null;
    target.carouselImageHolder = null;
    target.progressBar = null;
  }
}
