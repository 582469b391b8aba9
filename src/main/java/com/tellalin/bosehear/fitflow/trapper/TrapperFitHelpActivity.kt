/*
 * Shows an earbud fit-help screen. It starts with a title, a description and a better-fit button,
 * and the button swaps them for a swipeable picture pager with a dot indicator. `onCreate` binds
 * the views, installs a `FitFlowPresenter` and then builds the pager, whose adapter reads its
 * pages from that presenter, so `setPresenter` must run before `setUpViewPager`. A second
 * presenter, `FitHelpBudObserverPresenter`, runs between `onStart` and `onStop` and calls back the
 * four `show*Bud*` methods to update the left and right in-ear indicators. Tapping the
 * disable-detection text closes the screen with `RESULT_OK`.
 */
package com.tellalin.bosehear.fitflow.trapper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bmap.rx.utils.RxSchedulerProvider
import com.tellalin.bmap.ui.widget.CircleIndicator
import com.tellalin.bosehear.R
import base.BasePresenterActivity
import adapters.TrapperFitFlowAdapter
import presenters.FitFlowPresenter
import presenters.FitHelpBudObserverPresenter
import services.ServiceProvider
import connection.InitialConnectionValues
import utils.ContentDescriptionFormatter

class TrapperFitHelpActivity : BasePresenterActivity<FitFlowPresenter>(), FitHelpBudObserverPresenter.FitHelpBudView {

    companion object IntentFactory {

        /**
         * Builds the launch intent and stores the connection values under a literal extra key. Any
         * code that reads them back must use the same string, and `putExtra` only accepts the
         * value because its type is Parcelable or Serializable.
         */
        fun createIntent(context: Context, initialConnectionValues: InitialConnectionValues): Intent {
            return Intent(context, TrapperFitHelpActivity::class.java)
                    .putExtra("_initial_connection_values_key_", initialConnectionValues)
        }
    }

    @BindView(R.id.fit_flow_title_name)
    internal lateinit var titleName: TextView

    @BindView(R.id.fit_flow_description)
    internal lateinit var description: TextView

    @BindView(R.id.fit_flow_picture_view_pager)
    internal lateinit var fitFlowViewPager: ViewPager

    @BindView(R.id.fit_flow_circle_indicator_container)
    internal lateinit var circleIndicatorContainer: LinearLayout

    @BindView(R.id.toolbar)
    internal lateinit var toolbar: Toolbar

    @BindView(R.id.fit_flow_disable_detection)
    internal lateinit var fitFlowDisableDetection: TextView

    @BindView(R.id.fit_flow_container)
    internal lateinit var layoutContainer: ConstraintLayout

    @BindView(R.id.better_fit_button)
    internal lateinit var betterFitButton: Button

    @BindView(R.id.left_ear_indicator_text)
    internal lateinit var leftEarIndicatorText: TextView

    @BindView(R.id.right_ear_indicator_text)
    internal lateinit var rightEarIndicatorText: TextView

    @BindView(R.id.left_ear_indicator)
    internal lateinit var leftEarIndicator: ImageView

    @BindView(R.id.right_ear_indicator)
    internal lateinit var rightEarIndicator: ImageView

    @BindView(R.id.fit_flow_left_ear_container)
    internal lateinit var fitFlowLeftEarContainer: LinearLayout

    @BindView(R.id.fit_flow_right_ear_container)
    internal lateinit var fitFlowRightEarContainer: LinearLayout

    @BindView(R.id.bottom_divider)
    internal lateinit var bottomDivider: View

    /**
     * These lazies read views that ButterKnife binds, and `presenter`, so none of them may be
     * touched before `bind` and `setPresenter` in `onCreate`.
     */
    private val titleAndDescription by lazy { listOf(titleName, description) }
    /**
     * The page list is read once, on first access, so later changes to the presenter's list do not
     * reach the adapter.
     */
    private val trapperFitFlowAdapter by lazy { TrapperFitFlowAdapter(supportFragmentManager, presenter.defaultFitFlowPageDescriptorList) }
    /**
     * The dot count is fixed from the adapter's count when the indicator is first created.
     */
    private val circleIndicator by lazy { CircleIndicator(this, trapperFitFlowAdapter.count, circleIndicatorContainer) }
    /**
     * Created on the first `onStart` with this activity as its view, so its bud callbacks land in
     * the `show*Bud*` methods below.
     */
    private val fitHelpBudObserverPresenter: FitHelpBudObserverPresenter by lazy {
        FitHelpBudObserverPresenter(
                this,
                RxSchedulerProvider,
                bluetoothServiceManager,
                firmwareManager,
                buildConfig
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the reverse slide so leaving looks like the mirror of entering.
        overridePendingTransition(R.anim.enter_left, R.anim.exit_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trapper_fit_help)

        // Binding must come before any lazy or listener setup that touches the annotated views.
        ButterKnife.bind(this)

        setPresenter(
                FitFlowPresenter(
                        activity = this,
                        defaultPresenterDependencies = BasePresenterActivity.DefaultPresenterDependencies(),
                        rxSchedulerProvider = RxSchedulerProvider,
                        bluetoothServiceManager = bluetoothServiceManager,
                        firmwareManager = firmwareManager,
                        buildConfig = buildConfig,
                        validationUtility = ServiceProvider.provide()
                )
        )

        setSupportActionBar(toolbar)
        // Runs after `setPresenter` because building the adapter reads
        // `presenter.defaultFitFlowPageDescriptorList`.
        setUpViewPager()
        setUpClickListeners()

        initForAccessibility(toolbar)

        // Lets a long description scroll inside its own bounds, while the spoken text comes from
        // the formatted string resource.
        description.movementMethod = ScrollingMovementMethod()
        description.contentDescription = ContentDescriptionFormatter.format(getString(R.string.fit_flow_description))
        disableTalkBackClues(description)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow finishes with the same exit animation as back, then still defers to
        // `super` for the return value.
        if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(R.anim.enter_left, R.anim.exit_right)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun hideTitleAndDescription() {
        titleAndDescription.forEach {
            it.visibility = View.GONE
        }
        betterFitButton.visibility = View.GONE
    }

    private fun applyBetterFit() {
        // Must be called before the visibility changes so the layout swap animates instead of
        // jumping.
        TransitionManager.beginDelayedTransition(layoutContainer)
        hideTitleAndDescription()
        showFitFlowPager()
    }

    /**
     * Closing through this path, and only this one, sets `RESULT_OK`; back and up leave the
     * default result.
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun setUpClickListeners() {
        betterFitButton.setOnClickListener {
            applyBetterFit()
        }
        fitFlowDisableDetection.setOnClickListener {
            finishWithResult()
        }
    }

    private fun setUpViewPager() {
        fitFlowViewPager.run {
            adapter = trapperFitFlowAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    // Redraws the dots for the newly selected page, then refreshes the spoken
                    // position.
                    circleIndicator.update(trapperFitFlowAdapter.count, currentItem)
                    updateCircleIndicatorDescription()
                }

                override fun onPageScrollStateChanged(state: Int) {
                    //no op
                }

            })
            // Selecting page 0 does not fire `onPageSelected` when the pager is already there, so
            // the description is set directly below.
            currentItem = 0
        }
        updateCircleIndicatorDescription()
    }

    private fun showFitFlowPager() {
        fitFlowViewPager.visibility = View.VISIBLE
        circleIndicatorContainer.visibility = View.VISIBLE
        // Each time the pager is shown, the dots are reset to the first page.
        circleIndicator.update(trapperFitFlowAdapter.count, 0)
    }

    private fun updateCircleIndicatorDescription() {
        // Page numbers are 1-based for speech. For example, the third of four pages has
        // `currentItem` 2, so it is read as position 3 of 4.
        circleIndicatorContainer.contentDescription = getString(R.string.general_swipe_change_content_description,
                fitFlowViewPager.currentItem + 1, trapperFitFlowAdapter.count)
    }

    private fun setEarContentDescription(view: View, contentDescription: String) {
        view.contentDescription = contentDescription
        // Speaks the new state only when the screen reader's focus is already on this container,
        // so updates do not pull focus.
        if (view.isAccessibilityFocused) {
            announceForAccessibility(contentDescription)
        }
    }

    override fun showLeftBudInEar() {
        // Full opacity marks a detected bud, and the not-in-ear methods dim the same icon to 0.3.
        leftEarIndicator.alpha = 1.0f
        leftEarIndicatorText.setText(R.string.fit_flow_bud_in_ear)
        setEarContentDescription(fitFlowLeftEarContainer, getString(R.string.left_ear_prefix_cd, getString(R.string.detected_in_ear_cd)))
    }

    override fun showRightBudInEar() {
        rightEarIndicator.alpha = 1.0f
        rightEarIndicatorText.setText(R.string.fit_flow_bud_in_ear)
        setEarContentDescription(fitFlowRightEarContainer, getString(R.string.right_ear_prefix_cd, getString(R.string.detected_in_ear_cd)))
    }

    override fun showLeftBudNotInEar() {
        leftEarIndicator.alpha = 0.3f
        leftEarIndicatorText.setText(R.string.fit_flow_bud_not_in_ear)
        setEarContentDescription(fitFlowLeftEarContainer, getString(R.string.left_ear_prefix_cd, getString(R.string.not_detected_in_ear_cd)))
    }

    override fun showRightBudNotInEar() {
        rightEarIndicator.alpha = 0.3f
        rightEarIndicatorText.setText(R.string.fit_flow_bud_not_in_ear)
        setEarContentDescription(fitFlowRightEarContainer, getString(R.string.right_ear_prefix_cd, getString(R.string.not_detected_in_ear_cd)))
    }

    override fun onStart() {
        super.onStart()
        // Paired with `stop()` in `onStop`, so the bud observer runs only while the screen is
        // visible.
        fitHelpBudObserverPresenter.start()
    }

    override fun onStop() {
        super.onStop()
        fitHelpBudObserverPresenter.stop()
    }
}
