/*
 * Binds the device RecyclerView of ConnectionsFragment into its devicesList field and clears that
 * field again on unbind.
 */
package com.tellalin.bosehear.settings.connections;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class ConnectionsFragment_ViewBinding implements Unbinder {
  private ConnectionsFragment target;

  public ConnectionsFragment_ViewBinding(ConnectionsFragment target, View source) {
    this.target = target;

    // Throws if the layout has no devices_list, or if that view is not a RecyclerView.
    target.devicesList = Utils.findRequiredViewAsType(source, R.id.devices_list, "field 'devicesList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConnectionsFragment target = this.target;
    // Unbinding twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.devicesList = null;
  }
}
