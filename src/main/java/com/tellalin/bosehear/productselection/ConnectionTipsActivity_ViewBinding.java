/*
 * Binds the connection-tips activity's single toolbar field from its root view and nulls it on
 * unbind; a second unbind throws because the target is cleared first.
 */
package com.tellalin.bosehear.productselection;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.CalligraphyToolbar;
import com.tellalin.bosehear.R;

public final class ConnectionTipsActivity_ViewBinding implements Unbinder {
  private ConnectionTipsActivity target;

  public ConnectionTipsActivity_ViewBinding(ConnectionTipsActivity target, View source) {
    this.target = target;

    // Fails with an error naming 'toolbar' if no CalligraphyToolbar has this id.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CalligraphyToolbar.class);
  }

  @Override
  public void unbind() {
    ConnectionTipsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
