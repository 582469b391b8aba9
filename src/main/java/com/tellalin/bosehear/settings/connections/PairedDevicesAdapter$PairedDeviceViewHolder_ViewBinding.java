/*
 * Fills the four view fields of a PairedDeviceViewHolder from a row layout and sets them to null
 * on unbind; it sets no listeners.
 */
package com.tellalin.bosehear.settings.connections;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class PairedDevicesAdapter$PairedDeviceViewHolder_ViewBinding implements Unbinder {
  private PairedDevicesAdapter.PairedDeviceViewHolder target;

  public PairedDevicesAdapter$PairedDeviceViewHolder_ViewBinding(
      PairedDevicesAdapter.PairedDeviceViewHolder target, View source) {
    this.target = target;

    // The icon and title use platform ids from android.R, and the switch and delete button use app
    // ids. Every lookup throws if its id is missing, and iconView is taken as a plain View, so its
    // type is not checked.
    target.iconView = Utils.findRequiredView(source, android.R.id.icon, "field 'iconView'");
    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
    target.connectionSwitch = Utils.findRequiredViewAsType(source, R.id.switchWidget, "field 'connectionSwitch'", CompoundButton.class);
    target.unpairButton = Utils.findRequiredViewAsType(source, R.id.delete_device, "field 'unpairButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    PairedDevicesAdapter.PairedDeviceViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.title = null;
    target.connectionSwitch = null;
    target.unpairButton = null;
  }
}
