/*
 * Shows whether each earbud is detected in the ear and offers a paged tutorial for a better fit.
 * onCreate binds the views and creates a FitHelpPresenter with FitHelpCallbacks. It builds the
 * pager adapter from the presenter's default descriptor list and then wires the pager and its dot
 * indicator. The presenter drives the ear indicators through the FitHelpView methods:
 * showLeftEarDetected and showLeftEarNotDetected handle the left ear, and unsubscribe and onUndo
 * set the right ear to detected and not detected. The better fit button hides the intro text and
 * reveals the pager, and the disable detection action finishes with RESULT_OK.
 */
package com.tellalin.bosehear.fitflow;

import android.app.Activity;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.ui.fitflowhelp.FitHelpPresenter;
import com.tellalin.bmap.ui.hearing.DeviceConnectionPresenter;
import com.tellalin.bmap.ui.widget.PageIndicator;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.connection.ConnectionBaseActivity;

import java.util.List;

public class FitHelpActivity extends ConnectionBaseActivity<FitHelpPresenter> implements FitHelpPresenter.FitHelpView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.right_ear_indicator)
    ImageView rightEarIndicator;

    @BindView(R.id.right_ear_indicator_text)
    TextView rightEarIndicatorText;

    @BindView(R.id.left_ear_indicator)
    ImageView leftEarIndicator;

    @BindView(R.id.left_ear_indicator_text)
    TextView leftEarIndicatorText;

    @BindView(R.id.fit_flow_left_ear_container)
    LinearLayout leftEarContainer;

    @BindView(R.id.fit_flow_right_ear_container)
    LinearLayout rightEarContainer;

    @BindView(R.id.better_fit_button)
    Button betterFitButton;

    @BindView(R.id.fit_flow_container)
    RelativeLayout layoutContainer;

    @BindView(R.id.fit_flow_picture_view_pager)
    ViewPager fitFlowViewPager;

    @BindView(R.id.fit_flow_circle_indicator_container)
    LinearLayout circleIndicatorContainer;

    /**
     * Holds the title and the description, in that order, so resetView can hide both together.
     */
    @BindViews({R.id.fit_flow_title_name, R.id.fit_flow_description})
    List<TextView> titleAndDescription;

    /**
     * Created in setUpViewPager with the adapter's page count, and reset whenever the page changes
     * or the pager is shown.
     */
    private PageIndicator circleIndicator;
    private FitFlowPagerAdapter fitFlowAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fit_flow);
        ButterKnife.bind(this);

        // The presenter has to exist before the adapter, because the adapter's descriptor list
        // comes from it.
        presenter = new FitHelpPresenter(this, new FitHelpCallbacks());

        fitFlowAdapter = new FitFlowPagerAdapter(getSupportFragmentManager(), presenter.getDefaultFitFlowPageDescriptorList());

        setSupportActionBar(toolbar);
        // Must run after fitFlowAdapter is assigned, since it reads the adapter's count and
        // attaches the adapter to the pager.
        setUpViewPager();
        initForAccessibility(toolbar);
    }

    @Override
    public void showLeftEarDetected() {
        // Full opacity marks a detected bud, and 0.3 alpha dims the icon when it is not detected.
        leftEarIndicator.setAlpha(1f);
        leftEarIndicatorText.setText(R.string.fit_flow_bud_in_ear);
        setEarDescription(leftEarContainer, getString(R.string.left_ear_prefix_cd,
            getString(R.string.detected_in_ear_cd)));
    }

    @Override
    public void showLeftEarNotDetected() {
        leftEarIndicator.setAlpha(.3f);
        leftEarIndicatorText.setText(R.string.fit_flow_bud_not_in_ear);
        setEarDescription(leftEarContainer, getString(R.string.left_ear_prefix_cd,
            getString(R.string.not_detected_in_ear_cd)));
    }

    /**
     * Sets the right ear to detected, mirroring showLeftEarDetected for the right side.
     */
    @Override
    public void unsubscribe() {
        rightEarIndicator.setAlpha(1f);
        rightEarIndicatorText.setText(R.string.fit_flow_bud_in_ear);
        setEarDescription(rightEarContainer, getString(R.string.right_ear_prefix_cd,
            getString(R.string.detected_in_ear_cd)));
    }

    /**
     * Sets the right ear to not detected, mirroring showLeftEarNotDetected.
     */
    @Override
    public void onUndo() {
        rightEarIndicator.setAlpha(.3f);
        rightEarIndicatorText.setText(R.string.fit_flow_bud_not_in_ear);
        setEarDescription(rightEarContainer, getString(R.string.right_ear_prefix_cd,
            getString(R.string.not_detected_in_ear_cd)));
    }

    /**
     * Reports hearing assistance as never active, whatever the device state.
     */
    class FitHelpCallbacks extends Connector implements DeviceConnectionPresenter.HearingAssistanceView {

        @Override
        public boolean isHearingAssistanceActive() {
            return false;
        }
    }

    @OnClick(R.id.better_fit_button)
    public void startBetterFitTutorial() {
        // Starts the transition first so that the visibility changes made by resetView and
        // showPager are animated within layoutContainer.
        TransitionManager.beginDelayedTransition(layoutContainer);
        resetView();
        showPager();
    }

    @OnClick(R.id.fit_flow_disable_detection)
    public void goToSettingsToDisable() {
        // RESULT_OK tells the starting screen that the user chose to turn off detection.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // The slide-out animation is set after finish and overrides the default exit
            // animation.
            overridePendingTransition(R.anim.enter_left, R.anim.exit_right);
        }
        // The item still goes to the superclass, including the home item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.enter_left, R.anim.exit_right);
    }

    private void resetView() {
        for (TextView textView : titleAndDescription) {
            textView.setVisibility(View.GONE);
        }

        betterFitButton.setVisibility(View.GONE);
    }

    private void showPager() {
        fitFlowViewPager.setVisibility(View.VISIBLE);
        circleIndicatorContainer.setVisibility(View.VISIBLE);
        // Highlights the first dot out of the adapter's page count.
        circleIndicator.reset(fitFlowAdapter.getCount(), 0);
    }

    private void setUpViewPager() {
        circleIndicator = new PageIndicator(this, fitFlowAdapter.getCount(), circleIndicatorContainer);
        fitFlowViewPager.setAdapter(fitFlowAdapter);
        fitFlowViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int i) {
                // Redraws the dots for the current item and then refreshes the spoken position.
                circleIndicator.reset(fitFlowAdapter.getCount(), fitFlowViewPager.getCurrentItem());
                updateCircleIndicatorDescription();
            }

            @Override
            public void onPageScrolled(final int i, final float v, final int i2) {

            }

            @Override
            public void onPageScrollStateChanged(final int i) {

            }
        });

        // The description is set directly afterward, so it is present even when no page selection
        // event fires for the starting page.
        fitFlowViewPager.setCurrentItem(0);
        updateCircleIndicatorDescription();
    }

    private void updateCircleIndicatorDescription() {
        // Gives a one-based position: on the third of five pages, getCurrentItem returns 2, so 3
        // and 5 are formatted into the string.
        circleIndicatorContainer.setContentDescription(getString(R.string.general_swipe_change_content_description,
            fitFlowViewPager.getCurrentItem() + 1, fitFlowAdapter.getCount()));
    }

    private void setEarDescription(View v, String text) {
        v.setContentDescription(text);
        // The new text is also announced only when the container holds accessibility focus, so a
        // focused user hears the change immediately.
        if (v.isAccessibilityFocused()) {
            announce(text);
        }
    }
}
