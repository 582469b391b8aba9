/*
 * Runs an interactive onboarding tutorial in which the user tries two focus modes on the hearing
 * device, everywhere first and then front. The presenter comes from a lazily built hearing
 * component in onAttach. Taps on the two image buttons call selectEverywhere or selectFront. These
 * move the label and message through the tutorial steps, report screens and actions to analytics,
 * send the mode to the presenter and swap button images. Three flags hold progress, and this code
 * enables continue only once both modes are selected. Continue then routes through the
 * NavigationRouter that createInstance stored in the arguments.
 */
package com.tellalin.bosehear.onboarding.hearingfeatures

import presenter.FocusPresenter
import component.ComponentFactory
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import com.tellalin.bosehear.HearingComponent
import com.tellalin.bosehear.HearingComponentBuilderProvider
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingBaseFragment
import com.tellalin.bosehear.onboarding.TutorialTag
import bluetooth.BluetoothComponentFactory
import directionality.Directionality
import focus.FocusMode
import analytics.AnalyticsAction
import analytics.AnalyticsScreen
import analytics.DirectionalityTracker

class HearingFeaturesFocusFragment : OnboardingBaseFragment<FocusPresenter>(), FocusPresenter.View {

    /**
     * Set to true at the end of the first selectEverywhere call and never cleared.
     */
    private var everywhereSelected = false
    private var frontSelected = false
    /**
     * Makes sure the tutorial-done screen and tag are recorded only once, however often the user
     * toggles back to everywhere.
     */
    private var tutorialDoneShown= false

    /**
     * On first read, takes the router from the arguments under the key createInstance uses. It
     * throws IllegalArgumentException when the entry is missing or is not a NavigationRouter; that
     * first read happens on the continue click.
     */
    private val navigationRouterLazy = lazy {
        val key = "_navigation_key_"
        val extra = arguments?.get(key)
        if (extra !is NavigationRouter) {
            throw IllegalArgumentException("Expected extra from key $key but no extra was found")
        }
        extra
    }
    private val navigationRouter by navigationRouterLazy

    // Evaluated on every read.
    private val focusModeEnabled: Boolean
        get() = everywhereSelected || frontSelected
    /**
     * Builds the component from context-based factories, passing nulls if there is no context. It
     * is first read in onAttach, after super.onAttach, so a context is available then.
     */
    private val hearingComponentLazy = lazy {
        HearingComponentBuilderProvider.builder().create(
            context?.let { ComponentFactory.create(it) },
            context?.let { BluetoothComponentFactory.create(it) },
            this
        )
    }
    private val hearingComponent: HearingComponent by hearingComponentLazy

    @BindView(R.id.container)
    internal lateinit var containerView: ConstraintLayout

    @BindView(R.id.message)
    internal lateinit var message: TextView

    @BindView(R.id.label)
    internal lateinit var label: TextView

    @BindView(R.id.front_button)
    internal lateinit var frontButton: ImageView

    @BindView(R.id.everywhere_button)
    internal lateinit var everywhereButton: ImageView

    @BindView(R.id.continue_button)
    internal lateinit var continueButton: Button

    @BindView(R.id.front_button_info)
    internal lateinit var frontButtonInfo: TextView

    @BindView(R.id.front_button_info_tip)
    internal lateinit var frontButtonTip: TextView

    @BindView(R.id.everywhere_button_info)
    internal lateinit var everywhereButtonInfo: TextView

    @BindView(R.id.everywhere_button_info_tip)
    internal lateinit var everywhereButtonTip: TextView

    /**
     * Starts as the general tutorial tag and is replaced with step-specific tags as selections
     * advance the tutorial.
     */
    override var fragmentTag: TutorialTag = TutorialTag.Onboarding.HearingAidFocusInteractiveTutorialTag.instance


    override fun onDirectionalityChanged(directionality: Directionality) {
        DirectionalityTracker.setDirectionality(directionality.key)
    }

    override fun onFocusModeChanged(focusMode: FocusMode) {
        // Presenter reports are ignored until the user has picked a mode, so a mode the device
        // reports at start cannot jump past step 2.
        if (!focusModeEnabled) {
            return
        }

        when(focusMode) {
            FocusMode.FRONT -> {
                selectFront()
            }
            FocusMode.EVERYWHERE -> {
                selectEverywhere()
            }
            else -> onUnknownFocusMode(true)
        }
    }

    /**
     * Left empty, so unknown modes reaching the else branch above leave the screen unchanged.
     */
    override fun onSupportedFocusModesChanged(supportedFocusModes: Set<FocusMode>) {
        // Do nothing
    }

    override fun onUnknownFocusMode(isUserSelectable: Boolean) {
        // Do nothing
    }

    /**
     * Screen readers start on the step label.
     */
    override fun getInitialAccessibilityFocus(): View = label

    private fun selectFront() {
        // Only the first front selection records the Front2 screen and step 4 text.
        if(!frontSelected) {
            analytics.trackScreen(AnalyticsScreen.Onboarding.HearingAid.HearingAidFocusInteractiveTutorialFront2.instance)
            fragmentTag = TutorialTag.Onboarding.HearingAidFocusInteractiveTutorialFront2Tag.instance
            label.setText(R.string.focus_step4_label)
            message.setText(R.string.focus_step4_message)
            frontSelected = true
        }

        // Example: after an everywhere tap, the first front tap sets step 4 text and then, with
        // both flags true, overwrites it with step 5 in the same call.
        if(frontSelected && everywhereSelected) {
            label.setText(R.string.focus_step5_label)
            message.setText(R.string.focus_step5_front_message)
            continueButton.isEnabled = true
        }

        // Runs on every call, including repeats and presenter-driven ones.
        analytics.trackAction(AnalyticsAction.SelectFront.instance)
        presenter.setFocusMode(FocusMode.FRONT)
        // Only the selected button's tip shows; INVISIBLE keeps the other tip's layout space.
        frontButtonTip.visibility = View.VISIBLE
        frontButtonTip.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        everywhereButtonTip.visibility = View.INVISIBLE
        frontButton.setImageResource(R.drawable.front_selected)
        everywhereButton.setImageResource(R.drawable.everywhere_deselected)
    }

    private fun selectEverywhere() {
        // On the first selection, shows step 3 and exposes the front button to accessibility.
        if (!everywhereSelected) {
            analytics.trackScreen(AnalyticsScreen.Onboarding.HearingAid.HearingAidFocusInteractiveTutorialFront1.instance)
            fragmentTag = TutorialTag.Onboarding.HearingAidFocusInteractiveTutorialFront1Tag.instance
            label.setText(R.string.focus_step3_label)
            message.setText(R.string.focus_step3_message)
            frontButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else if (frontSelected && everywhereSelected) {
            if(!tutorialDoneShown) {
                analytics.trackScreen(AnalyticsScreen.Onboarding.HearingAid.HearingAidFocusInteractiveTutorialDone.instance)
                fragmentTag = TutorialTag.Onboarding.HearingAidFocusInteractiveTutorialDoneTag.instance
                tutorialDoneShown = true
            }

            label.setText(R.string.focus_step5_label)
            message.setText(R.string.focus_step5_everywhere_message)
            continueButton.isEnabled = true
        }
        analytics.trackAction(AnalyticsAction.SelectEverywhere.instance)
        presenter.setFocusMode(FocusMode.EVERYWHERE)
        // Front stays disabled from showInitialState until everywhere has been chosen once, which
        // forces the everywhere-then-front order.
        frontButton.isEnabled = true
        everywhereButtonTip.visibility = View.VISIBLE
        everywhereButtonTip.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        frontButtonTip.visibility = View.INVISIBLE
        frontButton.setImageResource(R.drawable.front_deselected)
        everywhereButton.setImageResource(R.drawable.everywhere_selected)

        // Set last so the checks above see the state from before this call.
        everywhereSelected = true
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The presenter must exist before any view callback or visibility change uses it.
        presenter = hearingComponent.getPresenter()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        presenter.setVisible(isVisible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Continue is wired here, while the two mode buttons are wired in attachClickListeners.
        continueButton.setOnClickListener(::onContinueButtonClick)
        showInitialState()
    }

    /**
     * Step 2: no tip is visible, and front is disabled and hidden from accessibility.
     */
    private fun showInitialState() {
        label.setText(R.string.focus_step2_label)
        message.setText(R.string.focus_step2_message)
        everywhereButtonTip.visibility = View.INVISIBLE
        frontButtonTip.visibility = View.INVISIBLE
        frontButton.isEnabled = false
        frontButton.contentDescription = getString(R.string.front_text)
        frontButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        everywhereButton.contentDescription =  getString(R.string.everywhere_text)
        everywhereButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    override fun attachClickListeners() {
        super.attachClickListeners()
        frontButton.setOnClickListener(::onFrontButtonClick)
        everywhereButton.setOnClickListener(::onEverywhereButtonClick)
    }

    private fun onContinueButtonClick(view: View) {
        // Routes by the general tutorial tag, whatever fragmentTag currently holds.
        navigationRouter.route(TutorialTag.Onboarding.HearingAidFocusInteractiveTutorialTag.instance).navigate(onboardingFlowManager)
    }

    private fun onFrontButtonClick(view: View) {
        selectFront()
    }

    private fun onEverywhereButtonClick(view: View) {
        selectEverywhere()
    }

    override fun getLayoutResource(): Int = R.layout.fragment_hearing_features_focus

    companion object Factory {
        fun createInstance(navigationRouter: NavigationRouter) : HearingFeaturesFocusFragment {
            return HearingFeaturesFocusFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one navigationRouterLazy reads, or the first continue
                    // click throws.
                    putSerializable("_navigation_key_", navigationRouter)
                }
            }
        }
    }
}
