/*
 * Binds the help bottom sheet. The toolbar goes into a fragment field, while the call and SMS
 * buttons are bound for their clicks only and forward debounced taps to the fragment's handlers.
 * The two button views are held here so that unbind can remove their listeners.
 */
package com.tellalin.bosehear.help;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class HelpBottomSheetFragment_ViewBinding implements Unbinder {
  private HelpBottomSheetFragment target;

  private View callButtonView;

  private View smsButtonView;

  public HelpBottomSheetFragment_ViewBinding(final HelpBottomSheetFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // No fragment field is assigned for this button; only this binding keeps the view.
    view = Utils.findRequiredView(source, R.id.call_button, "method 'onCallButtonClicked'");
    callButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallButtonClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.sms_button, "method 'onSmsButtonClicked'");
    smsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmsButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HelpBottomSheetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    // Removing the listeners breaks the link from the views back to the fragment, which the
    // anonymous listener classes hold.
    callButtonView.setOnClickListener(null);
    callButtonView = null;
    smsButtonView.setOnClickListener(null);
    smsButtonView = null;
  }
}
