/*
 * Attaches about twenty views of ConnectedToHeadphoneActivity by resource id and connects ten
 * clickable views to activity methods. The constructor fills each field, fails if a required id is
 * missing or has the wrong type, and sets a debouncing click listener where a method is needed.
 * Each clickable view is also kept in a private field, so unbind can remove its listener after
 * nulling the activity's fields. unbind may run only once.
 */
package com.tellalin.bosehear.home;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class ConnectedToHeadphoneActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so it also serves as the marker that bindings are already cleared.
   */
  private ConnectedToHeadphoneActivity target;

  /**
   * These ten fields hold the clickable views. Some of those views, such as the unmute and modes
   * buttons, have no field on the target, so unbind could not reach their listeners without them.
   */
  private View viewDirectionButton;

  private View viewBalanceButton;

  private View viewBoostButton;

  private View viewUnmuteButton;

  private View viewModesButton;

  private View viewContinueButton;

  private View viewDoNotAskAgainText;

  private View viewSendFeedbackButton;

  private View viewRateProductButton;

  private View viewAskMeLaterButton;

  /**
   * target is final because each anonymous listener below captures it to call the activity's
   * method.
   */
  public ConnectedToHeadphoneActivity_ViewBinding(final ConnectedToHeadphoneActivity target,
      View source) {
    this.target = target;

    View view;
    // Stored as a plain View, so there is no type check for this field.
    target.mainLayout = Utils.findRequiredView(source, R.id.coordinator_layout, "field 'mainLayout'");
    target.homeScreen = Utils.findRequiredViewAsType(source, R.id.home_screen, "field 'homeScreen'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bottomButtons = Utils.findRequiredViewAsType(source, R.id.homescreen_buttons, "field 'bottomButtons'", ViewGroup.class);
    target.homeScreenDirectionalityContainer = Utils.findRequiredViewAsType(source, R.id.home_screen_directionality_container, "field 'homeScreenDirectionalityContainer'", ViewGroup.class);
    // The view is looked up once and then used twice: cast into the field and given the click
    // listener. The description names both the field and the method, for the error message if the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.home_screen_directionality_button, "field 'directionButton' and method 'launchDirectionFragment'");
    target.directionButton = Utils.castView(view, R.id.home_screen_directionality_button, "field 'directionButton'", ImageView.class);
    viewDirectionButton = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach doClick, so a double
    // tap does not launch the fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchDirectionFragment();
      }
    });
    target.directionText = Utils.findRequiredViewAsType(source, R.id.home_screen_directionality_text_view, "field 'directionText'", TextView.class);
    target.homeScreenBalanceContainer = Utils.findRequiredViewAsType(source, R.id.home_screen_balance_container, "field 'homeScreenBalanceContainer'", ViewGroup.class);
    // The same pattern as the direction button: one lookup both fills the field and carries the
    // click to launchBalanceFragment.
    view = Utils.findRequiredView(source, R.id.home_screen_balance_button, "field 'homeScreenBalanceButton' and method 'launchBalanceFragment'");
    target.homeScreenBalanceButton = Utils.castView(view, R.id.home_screen_balance_button, "field 'homeScreenBalanceButton'", ImageView.class);
    viewBalanceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchBalanceFragment();
      }
    });
    target.homeScreenBalanceInfo = Utils.findRequiredViewAsType(source, R.id.home_screen_balance_info, "field 'homeScreenBalanceInfo'", TextView.class);
    target.homeScreenBoostContainer = Utils.findRequiredViewAsType(source, R.id.home_screen_boost_container, "field 'homeScreenBoostContainer'", ViewGroup.class);
    // The boost button follows the same pattern, and its clicks go to onBoostButtonClicked.
    view = Utils.findRequiredView(source, R.id.home_screen_boost_button, "field 'homeScreenBoostButton' and method 'onBoostButtonClicked'");
    target.homeScreenBoostButton = Utils.castView(view, R.id.home_screen_boost_button, "field 'homeScreenBoostButton'", ImageView.class);
    viewBoostButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBoostButtonClicked();
      }
    });
    target.homeScreenBoostText = Utils.findRequiredViewAsType(source, R.id.home_screen_boost_text_view, "field 'homeScreenBoostText'", TextView.class);
    target.homeScreenModeContainer = Utils.findRequiredViewAsType(source, R.id.home_screen_modes_container, "field 'homeScreenModeContainer'", ViewGroup.class);
    // These overlay and screen views are bound as plain Views with no type check, and they get no
    // click handling here.
    target.disableOverlayView = Utils.findRequiredView(source, R.id.disable_overlay, "field 'disableOverlayView'");
    target.muteOverlay = Utils.findRequiredView(source, R.id.mute_overlay, "field 'muteOverlay'");
    target.hearingIsDifferentScreen = Utils.findRequiredView(source, R.id.everyones_hearing_is_different_layout, "field 'hearingIsDifferentScreen'");
    target.hearingIsDifferentText = Utils.findRequiredViewAsType(source, R.id.hearing_details_text, "field 'hearingIsDifferentText'", TextView.class);
    target.navigationDrawer = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'navigationDrawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.rateBoseHearScreen = Utils.findRequiredView(source, R.id.rate_bose_hear_layout, "field 'rateBoseHearScreen'");
    // Bound only for its click; the activity gets no field for this view, so viewUnmuteButton is
    // the only reference to it.
    view = Utils.findRequiredView(source, R.id.unmute_button, "method 'onUserUnmutedVolume'");
    viewUnmuteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserUnmutedVolume();
      }
    });
    // Each binding from here to the end of the constructor is for a click only: modes, continue,
    // do-not-ask-again, send-feedback, rate-product and ask-me-later.
    view = Utils.findRequiredView(source, R.id.home_screen_modes_button, "method 'startModeActivity'");
    viewModesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startModeActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'onContinueClick'");
    viewContinueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
    // A text view, not a button, that still gets a debounced click listener.
    view = Utils.findRequiredView(source, R.id.do_not_ask_again_text, "method 'disableRateOverlay'");
    viewDoNotAskAgainText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disableRateOverlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_feedback_button, "method 'goToFeedBackScreen'");
    viewSendFeedbackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToFeedBackScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_product_button, "method 'goToAppStoreToRate'");
    viewRateProductButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAppStoreToRate();
      }
    });
    view = Utils.findRequiredView(source, R.id.ask_me_later_button, "method 'hideRateBoseHearScreen'");
    viewAskMeLaterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideRateBoseHearScreen();
      }
    });
  }

  @Override
  public void unbind() {
    ConnectedToHeadphoneActivity target = this.target;
    // If this throws, no fields are touched, so the state left by the first unbind stays as it
    // was.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets it drop its references to the views.
    target.mainLayout = null;
    target.homeScreen = null;
    target.toolbar = null;
    target.bottomButtons = null;
    target.homeScreenDirectionalityContainer = null;
    target.directionButton = null;
    target.directionText = null;
    target.homeScreenBalanceContainer = null;
    target.homeScreenBalanceButton = null;
    target.homeScreenBalanceInfo = null;
    target.homeScreenBoostContainer = null;
    target.homeScreenBoostButton = null;
    target.homeScreenBoostText = null;
    target.homeScreenModeContainer = null;
    target.disableOverlayView = null;
    target.muteOverlay = null;
    target.hearingIsDifferentScreen = null;
    target.hearingIsDifferentText = null;
    target.navigationDrawer = null;
    target.navigationView = null;
    target.rateBoseHearScreen = null;

    // Listeners are removed because each anonymous listener holds target. A view that outlives the
    // activity would otherwise keep the activity reachable. The private view fields are then
    // cleared as well.
    viewDirectionButton.setOnClickListener(null);
    viewDirectionButton = null;
    viewBalanceButton.setOnClickListener(null);
    viewBalanceButton = null;
    viewBoostButton.setOnClickListener(null);
    viewBoostButton = null;
    viewUnmuteButton.setOnClickListener(null);
    viewUnmuteButton = null;
    viewModesButton.setOnClickListener(null);
    viewModesButton = null;
    viewContinueButton.setOnClickListener(null);
    viewContinueButton = null;
    viewDoNotAskAgainText.setOnClickListener(null);
    viewDoNotAskAgainText = null;
    viewSendFeedbackButton.setOnClickListener(null);
    viewSendFeedbackButton = null;
    viewRateProductButton.setOnClickListener(null);
    viewRateProductButton = null;
    viewAskMeLaterButton.setOnClickListener(null);
    viewAskMeLaterButton = null;
  }
}
