/*
 * ButterKnife binder for ConnectNewDeviceFragment. The constructor finds the pulse view, the text
 * view and the help button in the inflated root and writes them into the fragment's fields. unbind
 * clears those fields and the help button's click listener.
 */
package com.tellalin.bosehear.settings.connections;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.PulseView;
import com.tellalin.bosehear.R;

public class ConnectNewDeviceFragment_ViewBinding implements Unbinder {
  private ConnectNewDeviceFragment target;

  private View needHelpButtonView;

  public ConnectNewDeviceFragment_ViewBinding(final ConnectNewDeviceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain both ids.
    target.connectionPulseView = Utils.findRequiredViewAsType(source, R.id.connecting_pulse_view, "field 'connectionPulseView'", PulseView.class);
    target.connectionText = Utils.findRequiredViewAsType(source, R.id.connecting_text, "field 'connectionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.need_help_button, "method 'onNeedHelpButtonClick'");
    needHelpButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on help runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedHelpButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    ConnectNewDeviceFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectionPulseView = null;
    target.connectionText = null;

    needHelpButtonView.setOnClickListener(null);
    needHelpButtonView = null;
  }
}
