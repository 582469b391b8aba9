/*
 * Binds the tips activity's toolbar field and the click handlers of its two buttons, and undoes
 * both in unbind. The button views are kept in fields only so that unbind can remove their
 * listeners.
 */
package com.tellalin.bosehear.carousel;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class CarouselConnectionTipsActivity_ViewBinding implements Unbinder {
    private CarouselConnectionTipsActivity target;

    /**
     * Kept only so unbind can remove this button's click listener.
     */
    private View helpMeToConnectButton;

    private View whatAreHearphonesButton;

    public CarouselConnectionTipsActivity_ViewBinding(final CarouselConnectionTipsActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.help_me_to_connect_button, "method 'startHelpActivity'");
        helpMeToConnectButton = view;
        // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap
        // starts the pairing screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startHelpActivity();
            }
        });
        // The lookup fails with an exception if the layout has no view with this id.
        view = Utils.findRequiredView(source, R.id.what_are_hearphones_button, "method 'openHearphoneWebsite'");
        whatAreHearphonesButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openHearphoneWebsite();
            }
        });
    }

    @Override
    public void unbind() {
        CarouselConnectionTipsActivity target = this.target;
        // unbind works only once, because target is cleared below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.toolbar = null;

        // The listeners hold the activity, so removing them stops later clicks from reaching it
        // after unbind.
        helpMeToConnectButton.setOnClickListener(null);
        helpMeToConnectButton = null;
        whatAreHearphonesButton.setOnClickListener(null);
        whatAreHearphonesButton = null;
    }
}
