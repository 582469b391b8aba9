/*
 * Binds the two-button onboarding fragment's scroll view, label, message, alternate and continue
 * buttons and media stub from its layout, and nulls all of them on unbind. No click listeners are
 * registered here, so unbind only has field references to clear. All six views are required,
 * including the scroll view that OnboardingFragment_ViewBinding looks up as optional.
 */
package com.tellalin.bosehear.onboarding.cablefit;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;
import com.tellalin.common_ui.views.ParallaxableScrollView;

public final class OnboardingTwoButtonsFragment_ViewBinding implements Unbinder {
    private OnboardingTwoButtonsFragment target;

    public OnboardingTwoButtonsFragment_ViewBinding(OnboardingTwoButtonsFragment target, View source) {
        this.target = target;

        target.onboardingScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'onboardingScrollView'", ParallaxableScrollView.class);
        target.onboardingLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'onboardingLabel'", TextView.class);
        target.onboardingMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'onboardingMessage'", TextView.class);
        // The alternateButton field reads the top_button id and onboardingContentViewStub reads
        // media, so renaming a layout id means updating the matching lookup here.
        target.alternateButton = Utils.findRequiredViewAsType(source, R.id.top_button, "field 'alternateButton'", Button.class);
        target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
        target.onboardingContentViewStub = Utils.findRequiredViewAsType(source, R.id.media, "field 'onboardingContentViewStub'", ViewStub.class);
    }

    @Override
    public void unbind() {
        OnboardingTwoButtonsFragment target = this.target;
        // A repeated unbind throws because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.onboardingScrollView = null;
        target.onboardingLabel = null;
        target.onboardingMessage = null;
        target.alternateButton = null;
        target.continueButton = null;
        target.onboardingContentViewStub = null;
    }
}
