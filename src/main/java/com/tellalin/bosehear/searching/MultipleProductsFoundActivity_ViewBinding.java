/*
 * Routes taps on the multiple-products screen's toolbar close control and try-again button to the
 * activity's close and retry methods, and keeps both views so unbind can remove the listeners.
 */
package com.tellalin.bosehear.searching;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class MultipleProductsFoundActivity_ViewBinding implements Unbinder {
  private MultipleProductsFoundActivity target;

  private View toolbarCloseView;

  private View tryAgainButtonView;

  public MultipleProductsFoundActivity_ViewBinding(final MultipleProductsFoundActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted method name appears in the error thrown when this id is absent from source.
    view = Utils.findRequiredView(source, R.id.toolbar_close, "method 'onCloseClick'");
    toolbarCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.try_again_button, "method 'onTryAgainClick'");
    tryAgainButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTryAgainClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the activity reference held by the anonymous handlers, which
    // outlive this binding's own target field.
    toolbarCloseView.setOnClickListener(null);
    toolbarCloseView = null;
    tryAgainButtonView.setOnClickListener(null);
    tryAgainButtonView = null;
  }
}
