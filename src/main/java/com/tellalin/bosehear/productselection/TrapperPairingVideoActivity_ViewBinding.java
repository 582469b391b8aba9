/*
 * Connects a TrapperPairingVideoActivity to its layout by assigning its toolbar, video view and
 * pairing message from required views. unbind clears those three fields once.
 */
package com.tellalin.bosehear.productselection;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class TrapperPairingVideoActivity_ViewBinding implements Unbinder {
  private TrapperPairingVideoActivity target;

  /**
   * Each lookup throws IllegalStateException naming the field if its id is missing or its view is
   * not the requested class.
   */
  public TrapperPairingVideoActivity_ViewBinding(TrapperPairingVideoActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", VideoView.class);
    target.pairingMessage = Utils.findRequiredViewAsType(source, R.id.pairing_message, "field 'pairingMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    TrapperPairingVideoActivity target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.video = null;
    target.pairingMessage = null;
  }
}
