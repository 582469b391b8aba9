/*
 * Connects a TutorialViewHolder to its layout. The constructor finds five views by id in the
 * source view and writes each into the matching holder field, and unbind later sets all five
 * fields back to null. Each lookup passes the field's description, which appears in the exception
 * message when the view is missing or has the wrong type.
 */
package com.tellalin.bosehear.tutorial;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class TutorialViewHolder_ViewBinding implements Unbinder {
  private TutorialViewHolder target;

  public TutorialViewHolder_ViewBinding(TutorialViewHolder target, View source) {
    this.target = target;

    target.fullScreenVideo = Utils.findRequiredViewAsType(source, R.id.tutorial_full_video, "field 'fullScreenVideo'", TextureView.class);
    target.phoneScreenVideo = Utils.findRequiredViewAsType(source, R.id.tutorial_phone_video, "field 'phoneScreenVideo'", FrameLayout.class);
    target.tutorialVideo = Utils.findRequiredViewAsType(source, R.id.tutorial_phone_screen, "field 'tutorialVideo'", TextureView.class);
    target.tutorialTitle = Utils.findRequiredViewAsType(source, R.id.tutorial_title, "field 'tutorialTitle'", TextView.class);
    target.tutorialText = Utils.findRequiredViewAsType(source, R.id.tutorial_text, "field 'tutorialText'", TextView.class);
  }

  @Override
  public void unbind() {
    TutorialViewHolder target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullScreenVideo = null;
    target.phoneScreenVideo = null;
    target.tutorialVideo = null;
    target.tutorialTitle = null;
    target.tutorialText = null;
  }
}
