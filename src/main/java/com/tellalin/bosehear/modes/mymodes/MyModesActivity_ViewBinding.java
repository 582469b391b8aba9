/*
 * Binds MyModesActivity's toolbar, mode list and save banner from the inflated layout, and routes
 * banner clicks to showSaveModeFragment. unbind clears the three fields, then the banner's
 * listener. The binder keeps its own reference to the banner view, so the listener can still be
 * removed after the activity's field is nulled. A missing or mistyped view makes the constructor
 * throw, and calling unbind twice throws IllegalStateException.
 */
package com.tellalin.bosehear.modes.mymodes;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class MyModesActivity_ViewBinding implements Unbinder {
  private MyModesActivity target;

  private View saveModeBannerView;

  public MyModesActivity_ViewBinding(final MyModesActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.modesListRecyclerView = Utils.findRequiredViewAsType(source, R.id.modes_list, "field 'modesListRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.save_mode_banner, "field 'saveModeBanner' and method 'showSaveModeFragment'");
    target.saveModeBanner = Utils.castView(view, R.id.save_mode_banner, "field 'saveModeBanner'", TextView.class);
    saveModeBannerView = view;
    // Debouncing drops a click that arrives while an earlier one is still being dispatched, so a
    // double tap opens only one save sheet.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSaveModeFragment();
      }
    });
  }

  @Override
  public void unbind() {
    MyModesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.modesListRecyclerView = null;
    target.saveModeBanner = null;

    saveModeBannerView.setOnClickListener(null);
    saveModeBannerView = null;
  }
}
