/*
 * Connects a HearingFeaturesWorldVolumeToneFragment to its layout. The constructor fills nine
 * fragment fields with required views: two Wheel widgets with their value texts, two messages, a
 * label, a continue button and a mute view. unbind clears all nine exactly once, and no listeners
 * are attached here.
 */
package com.tellalin.bosehear.onboarding.hearingfeatures;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.Wheel;
import com.tellalin.bosehear.R;

public final class HearingFeaturesWorldVolumeToneFragment_ViewBinding implements Unbinder {
  private HearingFeaturesWorldVolumeToneFragment target;

  /**
   * Lookups run in the order written, so if one throws, every field after it stays unassigned.
   */
  public HearingFeaturesWorldVolumeToneFragment_ViewBinding(
      HearingFeaturesWorldVolumeToneFragment target, View source) {
    this.target = target;

    target.volumeWheel = Utils.findRequiredViewAsType(source, R.id.volume_wheel, "field 'volumeWheel'", Wheel.class);
    target.volumeValue = Utils.findRequiredViewAsType(source, R.id.volume_value, "field 'volumeValue'", TextView.class);
    target.toneWheel = Utils.findRequiredViewAsType(source, R.id.tone_wheel, "field 'toneWheel'", Wheel.class);
    target.toneValue = Utils.findRequiredViewAsType(source, R.id.tone_value, "field 'toneValue'", TextView.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.worldVolumeMessage = Utils.findRequiredViewAsType(source, R.id.message_world_volume, "field 'worldVolumeMessage'", TextView.class);
    target.toneMessage = Utils.findRequiredViewAsType(source, R.id.message_tone, "field 'toneMessage'", TextView.class);
    // Unlike the other lookups, no class is passed, so the mute view is not type-checked and is
    // stored as a plain View.
    target.muteButton = Utils.findRequiredView(source, R.id.volume_mute, "field 'muteButton'");
  }

  @Override
  public void unbind() {
    HearingFeaturesWorldVolumeToneFragment target = this.target;
    // A repeat call fails here, since target is nulled before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.volumeWheel = null;
    target.volumeValue = null;
    target.toneWheel = null;
    target.toneValue = null;
    target.continueButton = null;
    target.label = null;
    target.worldVolumeMessage = null;
    target.toneMessage = null;
    target.muteButton = null;
  }
}
