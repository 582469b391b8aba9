/*
 * Connects ErrorMessagesActivity to its layout. The constructor looks up each required view by id,
 * stores it in the matching activity field, and sends button clicks through debouncing listeners
 * to onBottomButtonClick and cancelConnection. unbind undoes this and may be called only once.
 */
package com.tellalin.bosehear.error;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class ErrorMessagesActivity_ViewBinding implements Unbinder {
  private ErrorMessagesActivity target;

  private View bottomButtonView;

  private View cancelButtonView;

  /**
   * Each required lookup throws an exception naming the field if the source view lacks that id, so
   * the layout must hold all five views. The two button views are kept here so that unbind can
   * remove their listeners.
   */
  public ErrorMessagesActivity_ViewBinding(final ErrorMessagesActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bottom_button, "field 'bottomButton' and method 'onBottomButtonClick'");
    target.bottomButton = Utils.castView(view, R.id.bottom_button, "field 'bottomButton'", Button.class);
    bottomButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomButtonClick();
      }
    });
    target.errorMessagesLayout = Utils.findRequiredViewAsType(source, R.id.error_messages_layout, "field 'errorMessagesLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'cancelConnection'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelConnection();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorMessagesActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.message = null;
    target.bottomButton = null;
    target.errorMessagesLayout = null;
    target.cancelButton = null;

    // Removing the listeners drops the anonymous classes' references back to the activity.
    bottomButtonView.setOnClickListener(null);
    bottomButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
