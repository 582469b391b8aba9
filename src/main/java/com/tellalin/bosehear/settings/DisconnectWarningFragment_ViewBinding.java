/*
 * Connects a DisconnectWarningFragment to its views. The constructor finds the title and both
 * buttons in the given view, stores them in the fragment's fields, and attaches debouncing click
 * listeners that call onYesClicked and onNoClicked. unbind clears those fields and listeners and
 * may run only once for each binding.
 */
package com.tellalin.bosehear.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class DisconnectWarningFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private DisconnectWarningFragment target;

  /**
   * The button views are kept here so that unbind can remove their click listeners.
   */
  private View positiveButtonView;

  private View negativeButtonView;

  @UiThread
  public DisconnectWarningFragment_ViewBinding(final DisconnectWarningFragment target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
    // A missing view fails with the given description, which names the field and the method that
    // need it.
    view = Utils.findRequiredView(source, R.id.positive_button, "field 'positiveButton' and method 'onYesClicked'");
    target.positiveButton = Utils.castView(view, R.id.positive_button, "field 'positiveButton'", Button.class);
    positiveButtonView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.negative_button, "field 'negativeButton' and method 'onNoClicked'");
    target.negativeButton = Utils.castView(view, R.id.negative_button, "field 'negativeButton'", Button.class);
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DisconnectWarningFragment target = this.target;
    // A second unbind throws, because target is null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.positiveButton = null;
    target.negativeButton = null;

    // The listeners are removed so the views no longer call into the fragment.
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
  }
}
