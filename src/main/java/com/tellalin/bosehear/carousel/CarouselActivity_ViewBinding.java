/*
 * Connects CarouselActivity's view fields to views in a layout and clears them again. The
 * constructor looks up each required view by id and type, and unbind nulls those fields and the
 * stored target.
 */
package com.tellalin.bosehear.carousel;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class CarouselActivity_ViewBinding implements Unbinder {
  private CarouselActivity target;

  public CarouselActivity_ViewBinding(CarouselActivity target, View source) {
    this.target = target;

    // The description string names the field in the error thrown when the view is missing or has
    // another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.carouselDeviceList = Utils.findRequiredViewAsType(source, R.id.carousel_device_list, "field 'carouselDeviceList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CarouselActivity target = this.target;
    // Because the target is cleared below, a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.carouselDeviceList = null;
  }
}
