/*
 * Connects a TrapperTutorialActivity to its layout. The constructor looks up twelve required views
 * into the activity's fields and routes clicks on five of them (skip, done, next, start and the
 * overlay button) to the activity's matching handler methods. unbind clears the fields and all
 * five listeners once. Because each listener calls back into the activity, the activity stays
 * reachable from those views until unbind runs.
 */
package com.tellalin.bosehear.tutorial;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.views.TutorialViewPager;

public final class TrapperTutorialActivity_ViewBinding implements Unbinder {
  private TrapperTutorialActivity target;

  /**
   * This field and the four below each hold a clicked view so unbind can detach its listener after
   * the matching activity field is nulled.
   */
  private View skipButtonView;

  private View overlayButtonView;

  private View doneButtonView;

  private View nextButtonView;

  private View startButtonView;

  /**
   * target is final because each anonymous listener captures it. A failed lookup throws
   * IllegalStateException with the quoted description, and every view and listener after it is
   * left unbound.
   */
  public TrapperTutorialActivity_ViewBinding(final TrapperTutorialActivity target, View source) {
    this.target = target;

    // One local is reused for each view that needs both a field and a click handler, before it is
    // cast and saved.
    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tutorial_view_pager, "field 'viewPager'", TutorialViewPager.class);
    target.tutorialDotsContainer = Utils.findRequiredViewAsType(source, R.id.tutorial_dots_container, "field 'tutorialDotsContainer'", LinearLayout.class);
    // The lookup and the cast are separate steps, so the untyped view can be kept for the listener
    // while the field gets the cast type.
    view = Utils.findRequiredView(source, R.id.skip_button, "field 'skipButton' and method 'skipButtonClicked'");
    target.skipButton = Utils.castView(view, R.id.skip_button, "field 'skipButton'", TextView.class);
    skipButtonView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps reaches
    // skipButtonClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipButtonClicked();
      }
    });
    // Done, next and start follow the same pattern as skip, each with its own handler.
    view = Utils.findRequiredView(source, R.id.done_button, "field 'doneButton' and method 'doneButtonClicked'");
    target.doneButton = Utils.castView(view, R.id.done_button, "field 'doneButton'", TextView.class);
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'nextButtonClicked'");
    target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", ImageButton.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'startButtonClicked'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", TextView.class);
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startButtonClicked();
      }
    });
    target.donDoffOverlay = Utils.findRequiredViewAsType(source, R.id.tutorial_don_doff_overlay, "field 'donDoffOverlay'", ConstraintLayout.class);
    target.donDoffOverlayTitle = Utils.findRequiredViewAsType(source, R.id.tutorial_overlay_title, "field 'donDoffOverlayTitle'", TextView.class);
    target.donDoffOverlayText = Utils.findRequiredViewAsType(source, R.id.tutorial_overlay_text, "field 'donDoffOverlayText'", TextView.class);
    // The overlay button is bound last among the click targets, but unbind detaches it last as
    // well, so the order of detaching does not depend on the order of binding.
    view = Utils.findRequiredView(source, R.id.tutorial_overlay_button, "field 'donDoffOverlayButton' and method 'onOverlayButtonPressed'");
    target.donDoffOverlayButton = Utils.castView(view, R.id.tutorial_overlay_button, "field 'donDoffOverlayButton'", Button.class);
    overlayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverlayButtonPressed();
      }
    });
    target.earbudSuccessImage = Utils.findRequiredViewAsType(source, R.id.earbud_success_image, "field 'earbudSuccessImage'", ImageView.class);
    target.rootTutorialView = Utils.findRequiredViewAsType(source, R.id.root_tutorial_view, "field 'rootTutorialView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TrapperTutorialActivity target = this.target;
    // The first call nulls target, so a second call fails here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before listeners, and all twelve bound fields are nulled.
    target.viewPager = null;
    target.tutorialDotsContainer = null;
    target.skipButton = null;
    target.doneButton = null;
    target.nextButton = null;
    target.startButton = null;
    target.donDoffOverlay = null;
    target.donDoffOverlayTitle = null;
    target.donDoffOverlayText = null;
    target.donDoffOverlayButton = null;
    target.earbudSuccessImage = null;
    target.rootTutorialView = null;

    // Each clicked view's listener is removed so it no longer references the activity, and then
    // the saved view itself is dropped.
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    startButtonView.setOnClickListener(null);
    startButtonView = null;
    overlayButtonView.setOnClickListener(null);
    overlayButtonView = null;
  }
}
