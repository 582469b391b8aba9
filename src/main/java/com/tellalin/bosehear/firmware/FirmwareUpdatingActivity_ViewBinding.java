/*
 * Looks up the required progress_animation RingView and stores it in FirmwareUpdatingActivity's
 * field. unbind clears the field and throws if the binding was already cleared.
 */
package com.tellalin.bosehear.firmware;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.RingView;
import com.tellalin.bosehear.R;

public class FirmwareUpdatingActivity_ViewBinding implements Unbinder {
  private FirmwareUpdatingActivity target;

  public FirmwareUpdatingActivity_ViewBinding(FirmwareUpdatingActivity target, View source) {
    this.target = target;

    target.progressAnimation = Utils.findRequiredViewAsType(source, R.id.progress_animation, "field 'progressAnimation'", RingView.class);
  }

  @Override
  public void unbind() {
    FirmwareUpdatingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressAnimation = null;
  }
}
