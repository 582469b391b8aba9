/*
 * Lets the user set a left/right hearing balance offset with two linked controls: a seek-arc wheel
 * and a horizontal scroller. A local `progress` variable, captured by both listener objects, holds
 * the current offset. The two tracking flags stop either control from committing while the other
 * is still being dragged. During a drag each change is saved with `false` and sent as a change
 * event; when the drag ends the offset is saved with `true` and committed. The presenter pushes
 * values back through the `BalanceView` callbacks. The Continue button moves the flow on through
 * the router passed in `newInstance`.
 */
package com.tellalin.bosehear.onboarding.hearingfeatures

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import a4.HearingBalancePresenter
import com.tellalin.bmap.rx.utils.RxSchedulerProvider
import com.tellalin.bmap.rx.utils.ResourceUtils
import com.tellalin.bmap.ui.presenter.home.EarBalanceWheelPresenter
import com.tellalin.bmap.ui.widget.HorizontalProgressScroller
import com.tellalin.bmap.ui.widget.SnappySeekArc
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingBaseFragment
import com.tellalin.bosehear.onboarding.TutorialTag
import com.triggertrap.seekarc.SeekArc
import w4.AccessibilityAnnouncer
import w4.AnalyticsEvent
import java.util.Locale

internal class HearingFeaturesBalanceFragment :
    OnboardingBaseFragment<HearingBalancePresenter>(),
    EarBalanceWheelPresenter.Listener, HearingBalancePresenter.BalanceView {

    @BindView(R.id.balance_wheel)
    lateinit var balanceWheel: SnappySeekArc

    @BindView(R.id.balance_wheel_description)
    lateinit var balanceWheelDescription: TextView

    @BindView(R.id.balance_wheel_value)
    lateinit var balanceWheelValue: TextView

    @BindView(R.id.continue_button)
    internal lateinit var continueButton: Button

    @BindView(R.id.label)
    internal lateinit var label: TextView

    lateinit var earBalanceWheelPresenter: EarBalanceWheelPresenter
    /**
     * True only between the wheel's start and stop touch callbacks.
     */
    private var seekArcTracking: Boolean = false
    private var scrollerTracking: Boolean = false

    @BindView(R.id.balance_scroller)
    lateinit var scroller: HorizontalProgressScroller

    @BindView(R.id.zero_marker)
    lateinit var zeroMarker: ImageView
    /**
     * Throws on first use if the fragment was not created through `newInstance`, or if the
     * argument is not a `NavigationRouter`.
     */
    private val navigationRouter by lazy {
        (arguments?.get("_navigation_key_") as? NavigationRouter)
            ?: throw IllegalArgumentException(
                "Expected extra from key ${"_navigation_key_"} but no extra was " +
                        "found"
            )
    }

    override fun onViewReady() {
        // Because both anonymous listeners capture this local, a value written by one control's
        // callback is the value the other control later saves.
        var progress = 0
        super.onViewReady()
        analytics.sendScreenView(AnalyticsEvent.AnalyticsScreen.HEARING_FEATURES_BALANCE)
        setControlsEnabled(true)
        // Must exist before any listener fires, since both convert raw control values with
        // `toLROffset`.
        earBalanceWheelPresenter = EarBalanceWheelPresenter(
            this,
            resources.getInteger(R.integer.min_lr_offset)
        )
        // Assigned before `presenter.lROffset` is read below to place the scroller.
        presenter = HearingBalancePresenter(
            this,
            RxSchedulerProvider,
            bluetoothServiceManager,
            firmwareManager,
            buildConfig
        )
        balanceWheel.setOnSeekArcChangeListener(object : SeekArc.OnSeekArcChangeListener {
            override fun onStartTrackingTouch(seekArc: SeekArc) {
                seekArcTracking = true
            }

            // When the scroller is not also being dragged, this commits, reloads `progress` from
            // the presenter and re-syncs the scroller. Otherwise the scroller's `onScrollFinished`
            // commits. The final save with `true` happens in both cases.
            override fun onStopTrackingTouch(seekArc: SeekArc) {
                seekArcTracking = false
                if (!scrollerTracking) {
                    commitLROffset()
                    progress = presenter.lROffset
                    scroller.setProgress(progress + 50)
                }
                presenter.saveLROffset(progress, true)
            }

            // The wheel presenter is updated on every change. Only user changes are converted and
            // saved, and they are committed at once when they arrive outside a touch drag.
            override fun onProgressChanged(seekArc: SeekArc, value: Int, fromUser: Boolean) {
                earBalanceWheelPresenter.updateProgress(value)
                if (fromUser) {
                    progress = earBalanceWheelPresenter.toLROffset(value)
                    presenter.event_LROffsetChanged(progress)
                    presenter.saveLROffset(progress, false)
                    if (!seekArcTracking) {
                        presenter.event_CommitLROffset()
                    }
                }
            }
        })

        // The scroller runs from 0 to 100 with an LR offset of 0 at 50; progress holds the offset
        progress = presenter.lROffset
        // For example, a stored offset of -10 puts the scroller at 40.
        scroller.setProgress(progress + 50)
        scroller.setProgressListener(object : HorizontalProgressScroller.ProgressListener {
            // Mirrors the wheel's stop-tracking logic: it commits only if the wheel is idle,
            // always saves the final offset with `true`, and re-shows the scroller.
            override fun onScrollFinished() {
                if (!seekArcTracking) {
                    commitLROffset()
                }
                presenter.saveLROffset(progress, true)
                showScroller()
            }

            // The scroller value goes to the wheel unchanged, so both controls share one progress
            // scale; the offset is converted from that raw value.
            override fun onProgressChanged(value: Int): Boolean {
                balanceWheel.setProgress(value)
                progress = earBalanceWheelPresenter.toLROffset(value)
                presenter.event_LROffsetChanged(
                    earBalanceWheelPresenter.toLROffset(
                        value
                    )
                )
                presenter.saveLROffset(progress, false)
                return true
            }
        })
        continueButton.setOnClickListener { view: View? -> onContinueClicked(view) }
    }

    /**
     * Both listeners are detached before teardown, so neither can call into the presenter or into
     * views after the view is destroyed.
     */
    override fun onViewDestroyed() {
        balanceWheel.setOnSeekArcChangeListener(null)
        scroller.setProgressListener(null)
        super.onViewDestroyed()
    }

    /**
     * 50 is the scale midpoint, which is offset 0. Both controls are moved there, then the change
     * is reported, saved as final and committed, with no drag in between.
     */
    @OnClick(R.id.zero_marker)
    fun moveToZeroMarker() {
        balanceWheel.setProgress(50)
        scroller.setProgress(50)
        presenter.event_LROffsetChanged(0)
        presenter.saveLROffset(0, true)
        presenter.event_CommitLROffset()
    }

    /**
     * Announces the offset the presenter holds after the commit, not the local `progress` value.
     */
    private fun commitLROffset() {
        presenter.event_CommitLROffset()
        AccessibilityAnnouncer.announceLROffset(presenter.lROffset)
    }

    private fun showScroller() {
        scroller.show(true)
    }

    private fun onContinueClicked(view: View?) {
        navigationRouter.nextStep(TutorialTag.Onboarding.HearingFocusDifferentTag)
            .navigate(onboardingFlowManager)
    }

    override fun getInitialAccessibilityFocus(): View? {
        return label
    }

    override fun getFragmentTag(): TutorialTag = TutorialTag.Onboarding.HearingFocusDifferentTag

    override fun getLayoutResource(): Int {
        return R.layout.fragment_hearing_features_balance
    }

    /**
     * Presenter callback that forwards the offset to the wheel presenter only; the scroller is not
     * moved here.
     */
    override fun setLROffset(lrOffset: Int) {
        earBalanceWheelPresenter.setLROffset(lrOffset)
    }

    /**
     * Moves only the wheel; the scroller keeps its position.
     */
    override fun setProgress(progress: Int) {
        balanceWheel.setProgress(progress)
    }

    private fun setViewAlphasForLROffset(alpha: Float) {
        balanceWheelValue.setAlpha(alpha)
        balanceWheelDescription.setAlpha(alpha)
        balanceWheel.setAlpha(alpha)
        zeroMarker.setAlpha(alpha)
    }

    override fun setBalanceText(value: Int, description: Int) {
        // The number is formatted with the device's default locale, so its digits follow the
        // user's locale.
        balanceWheelValue.setText(String.format(Locale.getDefault(), "%d", value))
        balanceWheelDescription.setText(description)
    }

    override fun setControlsEnabled(enabled: Boolean) {
        balanceWheel.setEnabled(enabled)
        scroller.setUseView(enabled)
        // When disabled, the alpha comes from the `disabled_alpha` dimension resource; the
        // scroller is shown either way.
        val alpha = if (enabled) 1.0f else ResourceUtils.getFloat(
            requireContext(),
            R.dimen.disabled_alpha
        )
        setViewAlphasForLROffset(alpha)
        showScroller()
    }

    companion object {
        /**
         * Stores the router under the same key the lazy `navigationRouter` reads.
         */
        fun newInstance(navigationRouter: NavigationRouter): HearingFeaturesBalanceFragment {
            val hearingFeaturesBalanceFragment = HearingFeaturesBalanceFragment()
            val arguments = Bundle()
            arguments.putSerializable("_navigation_key_", navigationRouter)
            hearingFeaturesBalanceFragment.arguments = arguments
            return hearingFeaturesBalanceFragment
        }
    }
}
