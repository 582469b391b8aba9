/*
 * Binds a SizeReferenceViewHolder's image and tutorial text views from its item layout, and
 * releases them on unbind so the holder no longer references those views.
 */
package com.tellalin.bosehear;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class SizeReferenceViewHolder_ViewBinding implements Unbinder {
  private SizeReferenceViewHolder target;

  public SizeReferenceViewHolder_ViewBinding(SizeReferenceViewHolder target, View source) {
    this.target = target;

    target.currentImage = Utils.findRequiredViewAsType(source, R.id.size_image, "field 'currentImage'", ImageView.class);
    target.tutorialText = Utils.findRequiredViewAsType(source, R.id.tutorial_text, "field 'tutorialText'", TextView.class);
  }

  @Override
  public void unbind() {
    SizeReferenceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing the fields makes any later unbind call throw at the
    // check above.
    this.target = null;

    target.currentImage = null;
    target.tutorialText = null;
  }
}
