/*
 * Runs the device tutorial as a swipeable pager of pages, with a DeviceTutorialPresenter making
 * the decisions and this activity acting as its view. The presenter is built in onCreate from the
 * intent's hearing config and carousel flag, started in onResume and stopped in onPause. Page
 * changes, button taps and back presses are reported to it, and it calls back to swap the footer
 * buttons, show or fill the in-ear overlay, open the rename dialog, launch error screens or hand
 * off to the connected screen with presets. Preferences record whether the tutorial was seen and
 * which device addresses have connected before, and the inner DeviceConnectionCallbacks keeps the
 * active device's MAC address between its calls.
 */
package com.tellalin.bosehear.tutorial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.ui.callbacks.ConnectionHandler;
import com.tellalin.bmap.ui.callbacks.HeadphoneNameHolder;
import com.tellalin.bmap.ui.tutorial.DeviceTutorialPresenter;
import com.tellalin.bmap.ui.util.DeviceNameUtils;
import com.tellalin.bmap.ui.util.Injector;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bmap.ui.widget.PageIndicator;
import com.tellalin.bosehear.BaseActivity;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.error.ErrorMessagesActivity;
import com.tellalin.bosehear.home.ConnectedToHeadphoneActivity;
import com.tellalin.bosehear.settings.RenameHearphoneFragment;
import com.tellalin.bosehear.views.TutorialViewPager;

import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;

import java.util.HashSet;
import java.util.Set;

public class TutorialActivity extends BaseActivity implements DeviceTutorialPresenter.DeviceTutorialView, RenameHearphoneFragment.RenameHost {
    /**
     * Extra keys shared by createIntent and onCreate; both sides must use the same strings for the
     * config and the flag to arrive.
     */
    public static String hearingVersionIntentExtra = "_tutorial_hearing_version_intent_extra_";
    public static String isFromCarouselIntentExtra = "_tutorial_is_from_carousel_intent_extra_";

    @BindView(R.id.tutorial_view_pager)
    TutorialViewPager viewPager;
    @BindView(R.id.tutorial_dots_container)
    LinearLayout tutorialDotsContainer;
    @BindView(R.id.skip_button)
    TextView skipButton;
    @BindView(R.id.done_button)
    TextView doneButton;
    @BindView(R.id.next_button)
    ImageButton nextButton;
    @BindView(R.id.start_button)
    TextView startButton;
    @BindView(R.id.tutorial_don_doff_overlay)
    ConstraintLayout donDoffOverlay;
    @BindView(R.id.tutorial_overlay_title)
    TextView donDoffOverlayTitle;
    @BindView(R.id.tutorial_overlay_text)
    TextView donDoffOverlayText;
    @BindView(R.id.tutorial_overlay_button)
    Button donDoffOverlayButton;
    @BindView(R.id.earbud_success_image)
    ImageView earbudSuccessImage;
    @BindView(R.id.root_tutorial_view)
    FrameLayout rootTutorialView;

    private TutorialPagerAdapter tutorialAdapter;
    private PageIndicator dotsIndicator;
    private DeviceTutorialPresenter tutorialPresenter;
    /**
     * Created in onCreate on the main thread, so postTaskDelayed runs the presenter's tasks there.
     */
    private Handler handler;

    public static Intent createIntent(Context context, HearingAssistanceConfig config, boolean isFromHomeScreenCarousel) {
        Intent intent = new Intent(context, TutorialActivity.class);
        // The config travels as a Parcelable extra; onCreate reads it back with
        // getParcelableExtra.
        intent.putExtra(hearingVersionIntentExtra, config);
        intent.putExtra(isFromCarouselIntentExtra, isFromHomeScreenCarousel);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);
        Intent intent = getIntent();

        // A null intent gives the presenter a null config and false for the carousel flag; a
        // missing carousel extra also reads as false.
        tutorialPresenter = new DeviceTutorialPresenter(this, intent != null ? (HearingAssistanceConfig) intent.getParcelableExtra(hearingVersionIntentExtra) : null, intent != null && intent.getBooleanExtra(isFromCarouselIntentExtra, false), new DeviceConnectionCallbacks());
        tutorialAdapter = new TutorialPagerAdapter();
        // The indicator is sized from the adapter's page count, so the adapter has to exist first.
        dotsIndicator = new PageIndicator(this, tutorialAdapter.getCount(), tutorialDotsContainer);
        handler = new Handler();
        setupViewPager();
        initForAccessibility(rootTutorialView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the dots and spoken page text for the current page before the presenter starts
        // again.
        updateContentDescriptions();
        tutorialPresenter.start();
    }

    @Override
    protected void onPause() {
        // Stops the presenter before super.onPause, the reverse of onResume, where it starts after
        // super.onResume.
        tutorialPresenter.stop();
        super.onPause();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViewPager() {
        viewPager.setAdapter(tutorialAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On each page change the dots and descriptions are redrawn, the presenter gets
                // the new index and total, the adapter's releasePage is called for that index, and
                // focus is cleared.
                updateContentDescriptions();
                notifyPageChanged(position);
                tutorialAdapter.releasePage(position);
                clearCurrentFocus();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Fades pages in and out while they are swiped
        viewPager.setPageTransformer(false, (view, position) -> {
            // position is the page's offset from the centre in page widths: 0 is fully shown, and
            // -1 or 1 is one full page away. Alpha falls off linearly, so -0.25 gives 0.75 and 0.4
            // gives 0.6. Pages beyond one width on either side get 0.
            float alpha = 1;
            if (position < -1 || position > 1) {
                alpha = 0;
            } else if (position == 0) {
                alpha = 1;
            } else if (position < 0) {
                alpha = position + 1;
            } else {
                alpha = 1 - position;
            }
            double alphaDouble = alpha;

            if (alphaDouble >= 0 && alphaDouble <= 1) {
                view.setAlpha(alpha);
            }
        });
        // Returning true from an OnTouchListener consumes the event. While the presenter reports
        // that the popup should show for the current page, the pager ignores touches and cannot be
        // swiped; false lets swiping work normally.
        viewPager.setOnTouchListener((v, event) -> tutorialPresenter.shouldShowPopup(viewPager.getCurrentItem()));
    }

    private void updateContentDescriptions() {
        int currentPosition = viewPager.getCurrentItem();
        int pageCount = tutorialAdapter.getCount();
        dotsIndicator.reset(pageCount, currentPosition);
        // Indices are zero-based but the spoken counts are one-based. On the third of five pages
        // this reads 3 of 5, and the pager text uses the adapter's state string for index 2.
        tutorialDotsContainer.setContentDescription(getString(R.string.general_swipe_change_content_description, currentPosition + 1, pageCount));
        viewPager.setContentDescription(getString(R.string.tutorial_swipe_page_string, getString(tutorialAdapter.getPageState(currentPosition)), currentPosition + 1, pageCount));
    }

    private void notifyPageChanged(int numPageSwiped) {
        // The total is passed with the index so the presenter can tell when the last page is
        // reached.
        tutorialPresenter.onPageChanged(numPageSwiped, tutorialAdapter.getCount());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.skip_button)
    public void skipButtonClicked() {
        // Skip and done differ only in the did complete flag they log; both go through
        // completeOnboarding.
        completeOnboarding(false);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.done_button)
    public void doneButtonClicked() {
        completeOnboarding(true);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.next_button)
    public void nextButtonClicked() {
        // ViewPager clamps the index to the last page, so tapping next on the final page leaves
        // the pager where it is.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.start_button)
    public void startButtonClicked() {
        int currentPosition = viewPager.getCurrentItem();
        // Advances only when the presenter reports no popup for this page. Otherwise the page
        // stays and this method does nothing more.
        if (!tutorialPresenter.shouldShowPopup(currentPosition)) {
            viewPager.setCurrentItem(currentPosition + 1);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tutorial_overlay_button)
    public void onOverlayButtonPressed() {
        // The buttons return to skip and next and the overlay hides. The presenter records the
        // popup as shown before the page advances, and only then are the views hidden by
        // showTutorialPopup made visible to accessibility services again.
        showEarPrompt();
        donDoffOverlay.setVisibility(View.GONE);
        tutorialPresenter.setHasShownPopup(true);
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        restoreAccessibility();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back action does not happen here; the
        // presenter's onPopupResult gets the current page instead.
        tutorialPresenter.onPopupResult(viewPager.getCurrentItem());
    }

    //-------------------------------------------------------------------------

    @Override
    public void showEarPrompt() {
        // showEarPrompt, showTutorialNext and showTutorialPrevious each set all four footer
        // buttons, so whichever runs last alone decides which of skip, next, start and done are
        // shown.
        startButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        skipButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTutorialNext() {
        nextButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        skipButton.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTutorialPrevious() {
        skipButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTutorialPopup() {
        // The overlay is made visible before the title is announced, because
        // announceIfOverlayVisible speaks only while it is visible. The rest of the screen stays
        // hidden from accessibility services until onOverlayButtonPressed restores it.
        donDoffOverlay.setVisibility(View.VISIBLE);
        hideFromAccessibility();
        announceIfOverlayVisible(donDoffOverlayTitle.getText().toString());
    }

    @Override
    public void dismissTutorialPopup() {
        // Dismissal is handled as a skip, so it logs an onboarding with did complete false.
        skipButtonClicked();
    }

    @Override
    public void showWorldVolumeTutorial() {
        // Steps back one page; on the first page ViewPager keeps index 0.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    @Override
    public boolean isPopupVisible() {
        // Answers from a stored preference, not from the overlay's actual visibility; with nothing
        // stored it returns true.
        return PrefsHelper.getBoolean(this, "_fit_algorithm_enabled_preference_", true);
    }

    @Override
    public void showEarsNotIn() {
        // Passes straight to the presenter's disconnect.
        tutorialPresenter.disconnect();
    }

    //-------------------------------------------------------------------------

    @Override
    public void showTitle(int title) {
        String buttonText = getString(R.string.don_doff_tutorial_overlay_not_in_ear_button);
        donDoffOverlayTitle.setText(title);
        donDoffOverlayText.setText(R.string.don_doff_tutorial_overlay_body);
        donDoffOverlayButton.setText(buttonText);
        donDoffOverlayButton.setContentDescription(buttonText);
        earbudSuccessImage.setImageResource(R.drawable.ear_bud_unchecked);
        // Announces only while the overlay is visible, so calling this before showTutorialPopup
        // changes the text silently.
        announceIfOverlayVisible(getString(title));
        // A clickable overlay takes the touches itself, so taps do not reach the pager beneath it;
        // showBothEarsIn turns this off.
        donDoffOverlay.setClickable(true);
    }

    @Override
    public void showBothEarsIn() {
        donDoffOverlayTitle.setText(R.string.don_doff_tutorial_overlay_in_ear_title);
        donDoffOverlayText.setText(R.string.don_doff_tutorial_overlay_in_ear_description);
        donDoffOverlayButton.setText(R.string.don_doff_tutorial_overlay_in_ear_button);
        donDoffOverlayButton.setContentDescription(getString(R.string.don_doff_tutorial_overlay_in_ear_button_cd));
        earbudSuccessImage.setImageResource(R.drawable.ear_bud_checked);
        announceIfOverlayVisible(getString(R.string.don_doff_tutorial_overlay_in_ear_title));
        donDoffOverlay.setClickable(false);
    }

    @Override
    public void onItemUpdated(int errorCode, Object extra) {
        // Opens the error screen with the given code and extra; the meaning of a code is left to
        // ErrorMessagesActivity.
        ErrorMessagesActivity.launch(this, errorCode, extra);
    }

    @Override
    public boolean handleToggle(boolean showAlert) {
        // Returns whether a network is connected. When it is not and showAlert is true, error code
        // 7 is also launched through onItemUpdated; with showAlert false the check stays silent.
        boolean isNetworkAvailable = isNetworkConnected();

        if (!isNetworkAvailable && showAlert) {
            onItemUpdated(7, null);
        }

        return isNetworkAvailable;
    }

    @Override
    public HeadphoneNameHolder getRenameHearphonePresenter() {
        // The presenter also acts as the name holder that the rename dialog reads and updates.
        return tutorialPresenter;
    }

    @Override
    public void reset() {
        PrefsHelper.setBoolean(this,
                "PREFERENCE_FIRST_TIME_CONNECTING", false);
    }

    @Override
    public void showPresetsScreen() {
        // If a dialog is already showing under RENAMING_TAG, nothing happens, so repeated calls
        // leave at most one visible rename dialog.
        RenameHearphoneFragment renameFragment = (RenameHearphoneFragment) getSupportFragmentManager().findFragmentByTag("RENAMING_TAG");
        if (renameFragment != null && renameFragment.isVisible()) {
            return;
        }

        RenameHearphoneFragment fragment = new RenameHearphoneFragment();
        fragment.requestNamePrompt();
        fragment.setCancelable(false);
        fragment.showFragment(getSupportFragmentManager(), "RENAMING_TAG", true);
    }

    @Override
    public void showPresets(Presets presets) {
        // Starts the connected screen with the presets and records the tutorial as seen.
        // finishAffinity then closes this activity and those below it in the task, so back does
        // not return here.
        startActivity(ConnectedToHeadphoneActivity.createTutorialIntent(this, presets));
        markTutorialSeen();
        finishAffinity();
    }

    @Override
    public void finishTutorial() {
        // Unlike showPresets, this closes only this activity and leaves the tutorial-seen flag
        // unchanged.
        finish();
    }
    //-------------------------------------------------------------------------

    private boolean shouldShowTutorial() {
        // True until markTutorialSeen stores false; completeOnboarding logs the inverse as
        // from_settings.
        return PrefsHelper.getBoolean(this, "_show_tutorial_preference_value_", true);
    }

    private boolean isNetworkConnected() {
        boolean isNetworkAvailable;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork;
        // A missing ConnectivityManager and the lack of an active network both count as offline.
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNetwork = null;
        }
        isNetworkAvailable = activeNetwork != null && activeNetwork.isConnected();
        return isNetworkAvailable;
    }

    public void markTutorialSeen() {
        PrefsHelper.setBoolean(this, "_show_tutorial_preference_value_", false);
    }

    @Override
    public void registerManager(BmapManager bmapManager) {
        // The manager is started with this activity as its context and stopped again through
        // unregisterManager.
        bmapManager.start(this);
    }

    @Override
    public void unregisterManager(BmapManager bmapManager) {
        bmapManager.stop();
    }

    @Override
    public void postTaskDelayed(Runnable runnable, long delayMillis) {
        // Tasks run on the main-thread handler. removeTask cancels only pending posts of the same
        // Runnable instance, so callers must keep that reference.
        this.handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void removeTask(Runnable runnable) {
        this.handler.removeCallbacks(runnable);
    }

    private void hideFromAccessibility() {
        // The pager gets NO_HIDE_DESCENDANTS so its page contents are hidden as well; the other
        // views hide only themselves.
        int hideFromA11y = View.IMPORTANT_FOR_ACCESSIBILITY_NO;
        rootTutorialView.setImportantForAccessibility(hideFromA11y);
        skipButton.setImportantForAccessibility(hideFromA11y);
        startButton.setImportantForAccessibility(hideFromA11y);
        doneButton.setImportantForAccessibility(hideFromA11y);
        viewPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    private void restoreAccessibility() {
        // Sets YES rather than restoring earlier values, so these five views are marked important
        // afterwards whatever they were before showTutorialPopup.
        int showForA11y = View.IMPORTANT_FOR_ACCESSIBILITY_YES;
        rootTutorialView.setImportantForAccessibility(showForA11y);
        skipButton.setImportantForAccessibility(showForA11y);
        startButton.setImportantForAccessibility(showForA11y);
        doneButton.setImportantForAccessibility(showForA11y);
        viewPager.setImportantForAccessibility(showForA11y);
    }

    private void announceIfOverlayVisible(String message) {
        // Keeps the overlay text from being read aloud while the overlay is hidden.
        if (donDoffOverlay.getVisibility() == View.VISIBLE) {
            announce(message);
        }
    }

    private void completeOnboarding(boolean didComplete) {
        // from_settings is true once the tutorial has been marked seen. The event is logged before
        // the presenter's initObservable is called.
        EventLogger.get().logEventWithParams("onboard",
                new Pair<String, Object>("did complete", didComplete),
                new Pair<String, Object>("from_settings", !shouldShowTutorial()));
        tutorialPresenter.initObservable();
    }

    //-------------------------------------------------------------------------

    public class DeviceConnectionCallbacks implements ConnectionHandler {
        /**
         * Formatted MAC of the device found by the last startScan; it stays null until a device is
         * found, and stopScan skips clearing while it is null.
         */
        private String bmapMacAddress;
        /**
         * This Handler is separate from the activity's and posts to the thread that created these
         * callbacks.
         */
        private Handler handler;

        public DeviceConnectionCallbacks() {
            handler = new Handler();
        }

        @Override
        public Presets bindSubscription(Presets presetsList) {
            // If an Injector is registered for Presets, its result replaces the list; otherwise
            // the input comes back unchanged.
            Injector presetsInjector =
                    Injector.get(TutorialActivity.this, Presets.class);
            if (presetsInjector != null) {
                presetsList = (Presets) presetsInjector.inject(presetsList);
            }
            return presetsList;
        }

        @Override
        public void postDelayed(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }

        @Override
        public void removeCallbacks(Runnable runnable) {
            handler.removeCallbacks(runnable);
        }

        @Override
        public String getConnectedDeviceName() {
            String key = DeviceNameUtils.deviceNameKey(bmapMacAddress);
            // Reads the name stored under the MAC-derived key; with nothing stored, the default
            // name string resource is returned.
            return PrefsHelper.getString(TutorialActivity.this, key, getString(R.string.bose_hearphones));
        }

        @Override
        public void startScan() {
            ConnectedBoseDevice activeDevice = BmapConnection.getActiveConnectedDevice();
            // With no connected device, the name under the previously kept MAC is cleared.
            // Otherwise the device's MAC is kept and its reported name is stored under it.
            if (activeDevice == null) {
                DeviceNameUtils.clearDeviceName(TutorialActivity.this, bmapMacAddress);
            } else {
                bmapMacAddress = activeDevice.getFormattedMacAddress();
                String deviceName = activeDevice.getDeviceName();
                DeviceNameUtils.putDeviceName(TutorialActivity.this, bmapMacAddress, deviceName);
            }
        }

        @Override
        public void stopScan() {
            if (bmapMacAddress != null) {
                DeviceNameUtils.clearDeviceName(TutorialActivity.this, bmapMacAddress);
            }
        }

        @Override
        public void release() {
            ConnectedBoseDevice activeDevice = BmapConnection.getActiveConnectedDevice();
            // With no active device nothing is written.
            if (activeDevice == null) {
                return;
            }

            Set<String> previouslyConnectedMacs = PrefsHelper.getStringSet(
                    TutorialActivity.this,
                    "SHARED_PREF_PREVIOUSLY_CONNECTED_MAC_ADDRESSES",
                    new HashSet<>());
            String activeDeviceFormattedMac = activeDevice.getFormattedMacAddress();
            // Adding to a set ignores duplicates, so reconnecting the same device leaves the
            // stored set as it was.
            previouslyConnectedMacs.add(activeDeviceFormattedMac);

            PrefsHelper.setStringSet(
                    TutorialActivity.this,
                    "SHARED_PREF_PREVIOUSLY_CONNECTED_MAC_ADDRESSES",
                    previouslyConnectedMacs);
        }
    }

    @Override
    public String getParentScreenName() {
        // Screen name this activity reports as its parent screen.
        return "Tutorial";
    }

}
