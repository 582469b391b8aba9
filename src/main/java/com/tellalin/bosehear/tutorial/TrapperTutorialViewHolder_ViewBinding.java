/*
 * Fills the four view fields of a TrapperTutorialViewHolder from its item view by id, and unbind
 * clears them once. The holder's constructor runs this through ButterKnife.bind before using any
 * field.
 */
package com.tellalin.bosehear.tutorial;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.views.VideoPlayer;

public class TrapperTutorialViewHolder_ViewBinding implements Unbinder {
  private TrapperTutorialViewHolder target;

  /**
   * Each lookup throws IllegalStateException naming the field if its id is missing or the view is
   * not the expected class, and any fields after it stay unset.
   */
  public TrapperTutorialViewHolder_ViewBinding(TrapperTutorialViewHolder target, View source) {
    this.target = target;

    target.phoneScreenVideo = Utils.findRequiredViewAsType(source, R.id.tutorial_phone_video, "field 'phoneScreenVideo'", FrameLayout.class);
    // The holder may later point currentVideo at a fullscreen player, so this initial value is not
    // always the one shown.
    target.currentVideo = Utils.findRequiredViewAsType(source, R.id.tutorial_phone_screen, "field 'currentVideo'", VideoPlayer.class);
    target.tutorialTitle = Utils.findRequiredViewAsType(source, R.id.tutorial_title, "field 'tutorialTitle'", TextView.class);
    target.tutorialText = Utils.findRequiredViewAsType(source, R.id.tutorial_text, "field 'tutorialText'", TextView.class);
  }

  @Override
  public void unbind() {
    TrapperTutorialViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A repeat call fails at the check above, since target is nulled before the fields are
    // cleared.
    this.target = null;

    target.phoneScreenVideo = null;
    // Clears whichever player currentVideo holds at unbind time, including a swapped-in fullscreen
    // one.
    target.currentVideo = null;
    target.tutorialTitle = null;
    target.tutorialText = null;
  }
}
