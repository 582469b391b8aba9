/*
 * Assigns the section start fragment's header, label, message, continue button and footer stub
 * from its layout, and nulls all five on unbind. Every lookup is required, so a layout missing any
 * of these ids fails at binding time with an exception.
 */
package com.tellalin.bosehear.onboarding;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class OnboardingSectionStartFragment_ViewBinding implements Unbinder {
    private OnboardingSectionStartFragment target;

    public OnboardingSectionStartFragment_ViewBinding(OnboardingSectionStartFragment target, View source) {
        this.target = target;

        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
        target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
        // footer is a ViewStub, not an inflated view; its content exists only after the stub is
        // inflated.
        target.footer = Utils.findRequiredViewAsType(source, R.id.onboarding_footer, "field 'footer'", ViewStub.class);
    }

    @Override
    public void unbind() {
        OnboardingSectionStartFragment target = this.target;
        // Calling unbind twice throws, since the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header = null;
        target.label = null;
        target.message = null;
        target.continueButton = null;
        target.footer = null;
    }
}
