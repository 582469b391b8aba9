/*
 * Puts the pairing video screen's toolbar, video view and message text into the activity's fields
 * by id. unbind clears them once, and a second call throws.
 */
package com.tellalin.bosehear.carousel;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class CarouselPairingVideoActivity_ViewBinding implements Unbinder {
  private CarouselPairingVideoActivity target;

  public CarouselPairingVideoActivity_ViewBinding(CarouselPairingVideoActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The lookup throws if the layout has no view with this id or the view is not a VideoView.
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", VideoView.class);
    target.pairingMessage = Utils.findRequiredViewAsType(source, R.id.pairing_message, "field 'pairingMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    CarouselPairingVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.toolbar = null;
    target.video = null;
    target.pairingMessage = null;
  }
}
