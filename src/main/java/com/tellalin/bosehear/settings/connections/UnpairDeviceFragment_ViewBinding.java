/*
 * Connects the unpair dialog's views to UnpairDeviceFragment. The constructor finds the title and
 * both buttons in the inflated view and sends button clicks to onYesClicked and onNoClicked;
 * unbind undoes all of it. Call unbind only once, because a second call finds target already null
 * and throws.
 */
package com.tellalin.bosehear.settings.connections;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class UnpairDeviceFragment_ViewBinding implements Unbinder {
  private UnpairDeviceFragment target;

  private View negativeButtonView;

  private View positiveButtonView;

  public UnpairDeviceFragment_ViewBinding(final UnpairDeviceFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw, with the quoted field or method named in the message, if the view is
    // missing or has another type.
    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.positive_button, "method 'onYesClicked'");
    positiveButtonView = view;
    // DebouncingOnClickListener ignores a click that follows too closely on one it has just
    // handled, so a fast double tap does not call onYesClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.negative_button, "method 'onNoClicked'");
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UnpairDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes it the guard: any later unbind fails at the check above.
    this.target = null;

    target.title = null;

    // Removing the listeners drops the anonymous classes that point at the fragment, so the views
    // stop keeping it reachable.
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
  }
}
