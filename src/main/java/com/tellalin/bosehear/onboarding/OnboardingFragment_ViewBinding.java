/*
 * Binds the onboarding fragment's scroll view, its label and message texts and three view stubs
 * from its inflated layout, then clears the same six fields on unbind. Only the scroll view is
 * optional, so a layout can omit it while every other id stays mandatory. Unlike the other
 * bindings in this package, this class is not final and can be extended.
 */
package com.tellalin.bosehear.onboarding;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;
import com.tellalin.common_ui.views.ParallaxableScrollView;

public class OnboardingFragment_ViewBinding implements Unbinder {
    private OnboardingFragment target;

    public OnboardingFragment_ViewBinding(OnboardingFragment target, View source) {
        this.target = target;

        // Returns null instead of throwing when the layout has no onboarding_scroll_view, so code
        // that uses onboardingScrollView must handle null.
        target.onboardingScrollView = Utils.findOptionalViewAsType(source, R.id.onboarding_scroll_view, "field 'onboardingScrollView'", ParallaxableScrollView.class);
        target.onboardingContentViewStub = Utils.findRequiredViewAsType(source, R.id.onboarding_view_stub, "field 'onboardingContentViewStub'", ViewStub.class);
        target.onboardingLabelTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_label, "field 'onboardingLabelTextView'", TextView.class);
        target.onboardingMessageTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_message, "field 'onboardingMessageTextView'", TextView.class);
        target.continueButtonViewStub = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButtonViewStub'", ViewStub.class);
        target.onboardingStep = Utils.findRequiredViewAsType(source, R.id.onboarding_step, "field 'onboardingStep'", ViewStub.class);
    }

    @Override
    public void unbind() {
        OnboardingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.onboardingScrollView = null;
        target.onboardingContentViewStub = null;
        target.onboardingLabelTextView = null;
        target.onboardingMessageTextView = null;
        target.continueButtonViewStub = null;
        target.onboardingStep = null;
    }
}
