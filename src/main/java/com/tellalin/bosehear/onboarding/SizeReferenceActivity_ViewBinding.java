/*
 * Wires the size reference tutorial screen: the pager, the dots container and the root layout go
 * into activity fields, and the previous, next and skip buttons send taps to prevButtonClicked,
 * nextButtonClicked and skipButtonClicked. The previous and next buttons are stored on the
 * activity and also get listeners, while the skip button only gets a listener. unbind nulls every
 * field and removes all three listeners, and a second call throws.
 */
package com.tellalin.bosehear.onboarding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class SizeReferenceActivity_ViewBinding implements Unbinder {
    private SizeReferenceActivity target;

    private View nextButtonView;

    private View prevButtonView;

    /**
     * Holds the skip_button view despite its name; it is kept only so unbind can clear that
     * button's listener.
     */
    private View closeButtonView;

    public SizeReferenceActivity_ViewBinding(SizeReferenceActivity target, View source) {
        this.target = target;

        View view;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.tutorial_view_pager, "field 'viewPager'", ViewPager2.class);
        target.dotsContainer = Utils.findRequiredViewAsType(source, R.id.tutorial_dots_container, "field 'dotsContainer'", LinearLayout.class);
        target.rootTutorialView = Utils.findRequiredViewAsType(source, R.id.root_tutorial_view, "field 'rootTutorialView'", ConstraintLayout.class);
        // One lookup serves both the field and the click handler: findRequiredView finds the view,
        // castView checks that it is an ImageButton, and the same view object then gets the
        // listener.
        view = Utils.findRequiredView(source, R.id.prev_button, "field 'prevButton' and method 'prevButtonClicked'");
        target.prevButton = Utils.castView(view, R.id.prev_button, "field 'prevButton'", ImageButton.class);
        prevButtonView = view;
        // DebouncingOnClickListener ignores clicks until the main thread re-enables it, so two
        // taps delivered before that re-enable runs invoke the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.prevButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'nextButtonClicked'");
        target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", ImageButton.class);
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.skip_button, "method 'skipButtonClicked'");
        closeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.skipButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SizeReferenceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.dotsContainer = null;
        target.rootTutorialView = null;
        target.prevButton = null;
        target.nextButton = null;

        prevButtonView.setOnClickListener(null);
        prevButtonView = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
