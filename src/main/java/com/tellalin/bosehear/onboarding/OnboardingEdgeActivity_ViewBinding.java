/*
 * Binds the onboarding screen's image, video, sub-image, title, description and continue button as
 * required fields. It also wires an optional back button to the activity's back handler through a
 * debounced click. Unbind nulls the fields and detaches the back listener only when one was
 * attached.
 */
package com.tellalin.bosehear.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class OnboardingEdgeActivity_ViewBinding implements Unbinder {
  private OnboardingEdgeActivity target;

  /**
   * Stays null when the layout has no back button; unbind checks it before use.
   */
  private View backImageView;

  public OnboardingEdgeActivity_ViewBinding(final OnboardingEdgeActivity target, View source) {
    this.target = target;

    // These six are required, unlike the back button, and throw at bind time if absent or of the
    // wrong type.
    target.onboardingImage = Utils.findRequiredViewAsType(source, R.id.onboarding_image, "field 'onboardingImage'", ImageView.class);
    target.onboardingVideo = Utils.findRequiredViewAsType(source, R.id.onboarding_video, "field 'onboardingVideo'", VideoView.class);
    target.onboardingSubImage = Utils.findRequiredViewAsType(source, R.id.onboarding_sub_image, "field 'onboardingSubImage'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
    View view;
    // Plain lookup, not a required one. Layouts without a back button bind fine and simply get no
    // back handler.
    view = source.findViewById(R.id.button_back);
    if (view != null) {
      backImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onUIBackButtonClicked();
        }
      });
    }
  }

  @Override
  public void unbind() {
    OnboardingEdgeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because target is already null.
    this.target = null;

    target.onboardingImage = null;
    target.onboardingVideo = null;
    target.onboardingSubImage = null;
    target.titleText = null;
    target.descriptionText = null;
    target.continueButton = null;

    // Without this check, unbinding a layout that had no back button would hit a null reference.
    if (backImageView != null) {
      backImageView.setOnClickListener(null);
      backImageView = null;
    }
  }
}
