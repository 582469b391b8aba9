/*
 * Binds the connect-new button of a ButtonsConnectedViewHolder and sends its clicks, debounced, to
 * onConnectNewButtonClick. unbind clears both the field and the listener.
 */
package com.tellalin.bosehear.settings.connections;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class PairedDevicesAdapter$ButtonsConnectedViewHolder_ViewBinding implements Unbinder {
  private PairedDevicesAdapter.ButtonsConnectedViewHolder target;

  private View connectNewButtonView;

  public PairedDevicesAdapter$ButtonsConnectedViewHolder_ViewBinding(final PairedDevicesAdapter.ButtonsConnectedViewHolder target,
      View source) {
    this.target = target;

    View view;
    // One view serves as both the field and the click target, so it is looked up once and then
    // cast to Button, which throws if it has another type.
    view = Utils.findRequiredView(source, R.id.connect_new_button, "field 'connectNewButton' and method 'onConnectNewButtonClick'");
    target.connectNewButton = Utils.castView(view, R.id.connect_new_button, "field 'connectNewButton'", Button.class);
    connectNewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectNewButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    PairedDevicesAdapter.ButtonsConnectedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectNewButton = null;

    // The listener is removed so that the button no longer refers to the holder after unbind.
    connectNewButtonView.setOnClickListener(null);
    connectNewButtonView = null;
  }
}
