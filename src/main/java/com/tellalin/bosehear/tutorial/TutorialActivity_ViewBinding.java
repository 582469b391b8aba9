/*
 * Connects TutorialActivity's twelve view fields to views in the inflated layout and sends the
 * five button clicks (skip, done, next, start and overlay) to the activity's handler methods. The
 * constructor finds each view by id; a missing view or one of the wrong type throws an exception
 * that names the field. unbind reverses this once, nulling the fields and removing the listeners;
 * a second call throws IllegalStateException.
 */
package com.tellalin.bosehear.tutorial;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.views.TutorialViewPager;

public class TutorialActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind and then serves as the flag that rejects a second unbind.
   */
  private TutorialActivity target;

  /**
   * The button views are kept only so unbind can remove their listeners after the activity's
   * fields are nulled.
   */
  private View doneButtonView;

  private View overlayButtonView;

  private View nextButtonView;

  private View skipButtonView;

  private View startButtonView;

  public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tutorial_view_pager, "field 'viewPager'", TutorialViewPager.class);
    target.tutorialDotsContainer = Utils.findRequiredViewAsType(source, R.id.tutorial_dots_container, "field 'tutorialDotsContainer'", LinearLayout.class);
    // Each clickable view is found once as a View, cast for the activity's field, and kept uncast
    // for the listener. The description names both the field and the method, so a missing view
    // reports both.
    view = Utils.findRequiredView(source, R.id.skip_button, "field 'skipButton' and method 'skipButtonClicked'");
    target.skipButton = Utils.castView(view, R.id.skip_button, "field 'skipButton'", TextView.class);
    skipButtonView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after one it has just handled,
    // so a fast double tap calls skipButtonClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skipButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_button, "field 'doneButton' and method 'doneButtonClicked'");
    target.doneButton = Utils.castView(view, R.id.done_button, "field 'doneButton'", TextView.class);
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doneButtonClicked();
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
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'startButtonClicked'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", TextView.class);
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startButtonClicked();
      }
    });
    // The overlay's containers, texts and image have no click handlers, so they are plain typed
    // lookups.
    target.donDoffOverlay = Utils.findRequiredViewAsType(source, R.id.tutorial_don_doff_overlay, "field 'donDoffOverlay'", ConstraintLayout.class);
    target.donDoffOverlayTitle = Utils.findRequiredViewAsType(source, R.id.tutorial_overlay_title, "field 'donDoffOverlayTitle'", TextView.class);
    target.donDoffOverlayText = Utils.findRequiredViewAsType(source, R.id.tutorial_overlay_text, "field 'donDoffOverlayText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tutorial_overlay_button, "field 'donDoffOverlayButton' and method 'onOverlayButtonPressed'");
    target.donDoffOverlayButton = Utils.castView(view, R.id.tutorial_overlay_button, "field 'donDoffOverlayButton'", Button.class);
    overlayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOverlayButtonPressed();
      }
    });
    target.earbudSuccessImage = Utils.findRequiredViewAsType(source, R.id.earbud_success_image, "field 'earbudSuccessImage'", ImageView.class);
    target.rootTutorialView = Utils.findRequiredViewAsType(source, R.id.root_tutorial_view, "field 'rootTutorialView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a later unbind fails at the check above.
    this.target = null;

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

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that point at the activity.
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
