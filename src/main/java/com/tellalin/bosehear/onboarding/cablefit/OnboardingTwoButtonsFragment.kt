/*
 * Shows one onboarding screen whose media, label, message and two button texts all come from a
 * ScreenSetupData, with the continue button routed by a NavigationRouter. newInstance puts the
 * router and setup data into the arguments bundle, and lazy properties read them back the first
 * time they are used. onViewCreated fills the bound views and wires both buttons. Continue always
 * asks the router for the action for the screen's tag and runs it on onboardingFlowManager. The
 * alternate button first tries the setup data's own action and only falls back to the router when
 * that gives null.
 */
package com.tellalin.bosehear.onboarding.cablefit

import accessibility.ContentDescriptions
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import butterknife.BindView
import com.tellalin.bmap.ui.presenter.HelpPresenter
import com.tellalin.bmap.ui.presenter.onboarding.OnboardingView
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingBaseFragment
import com.tellalin.bosehear.onboarding.OnboardingScreen.ScreenSetupData
import com.tellalin.bosehear.onboarding.TutorialTag
import com.tellalin.common_ui.views.ParallaxableScrollView

/**
 * Onboarding screen with media, a label, a message, a continue button and an alternate button.
 */
class OnboardingTwoButtonsFragment   : OnboardingBaseFragment<HelpPresenter>(), OnboardingView{
    companion object OnboardingTwoButtonsFactory {
        /**
         * The bundle keys here must match the keys the lazy properties and getFragmentTag read;
         * bundleOf throws if a value's type cannot be stored in a Bundle.
         */
        fun newInstance(onboardingScreenDefinitions: ScreenSetupData,navigationRouter: NavigationRouter): OnboardingTwoButtonsFragment {
            return OnboardingTwoButtonsFragment().apply {
                arguments = bundleOf(
                    "_navigation_key_" to navigationRouter,
                    "_setup_key_" to onboardingScreenDefinitions)
            }
        }
        private fun onContinueClick(fragment: OnboardingTwoButtonsFragment, view: View) {
            // The router returns a function for the current screen's tag, and that function is
            // applied to the flow manager to move the flow on.
            fragment.navigationRouter.continueAction(fragment.screenSetupData.tag).invoke(fragment.onboardingFlowManager)
        }
    }
    @BindView(R.id.media) internal lateinit var onboardingContentViewStub: ViewStub
    @BindView(R.id.label) internal lateinit var onboardingLabel: TextView
    @BindView(R.id.message) internal lateinit var onboardingMessage: TextView
    @BindView(R.id.continue_button) internal lateinit var continueButton: Button
    @BindView(R.id.top_button) internal lateinit var alternateButton: Button
    @BindView(R.id.scrollView) internal lateinit var onboardingScrollView: ParallaxableScrollView
    /**
     * This is only read after the arguments are set; a missing value or one of another type throws
     * IllegalArgumentException on first access.
     */
    private val navigationRouter: NavigationRouter by lazy {
        arguments?.get("_navigation_key_") as? NavigationRouter
            ?: throw IllegalArgumentException("Expected extra from key _navigation_key_ but no extra was found")
    }
    private val screenSetupData: ScreenSetupData by lazy {
        arguments?.get("_setup_key_") as? ScreenSetupData
            ?: throw IllegalArgumentException("Expected extra from key _setup_key_ but no extra was found")
    }
    override fun getLayoutResource() = R.layout.layout_image_with_label_message_two_buttons
    /**
     * It passes the same key the setup data is stored under.
     */
    override fun getFragmentTag(): TutorialTag = getTutorialTag("_setup_key_")

    /**
     * It holds the function returned by inflateContent and stays null until onViewCreated runs.
     */
    private var contentVisibilityCallback: ((Boolean) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onboardingScrollView.setParallaxView(screenSetupData.parallaxViewFor(R.id.media))
        // It gets the view's lifecycle rather than the fragment's, so whatever the inflated
        // content ties to it ends when the view is destroyed.
        contentVisibilityCallback = screenSetupData.inflateContent(onboardingContentViewStub,viewLifecycleOwner.lifecycle)
        onboardingLabel.setText(screenSetupData.label)
        onboardingLabel.contentDescription = ContentDescriptions.forText(getString(screenSetupData.label))
        // When message is null, setText is skipped and the view keeps its layout text.
        screenSetupData.message?.also(onboardingMessage::setText)
        // A null messageContentDescription sets the description to null instead of keeping an
        // older one.
        onboardingMessage.contentDescription = screenSetupData.messageContentDescription?.let { getString(it) }?.let { ContentDescriptions.forText(it) }
        continueButton.setText(screenSetupData.continueStringRes)
        continueButton.setOnClickListener { onContinueClick(this, it) }
        alternateButton.setText(screenSetupData.alternateStringRes)
        alternateButton.setOnClickListener { onAlternateButtonClick(it) }
    }

    private fun onAlternateButtonClick(view: View) {
        val alternateCallback = screenSetupData.alternateButtonAction
        // handled is null both when no alternate action is set and when the action returns null; a
        // non-null result stops the router fallback.
        val handled = alternateCallback?.invoke(this)
        if (handled == null) navigationRouter.alternateAction(screenSetupData.tag).invoke(onboardingFlowManager)
    }
    override fun getInitialAccessibilityFocus(): View {
        return onboardingLabel
    }
    override fun enableContinueButton() {
        // The check makes the announcement fire only on the change from disabled to enabled; later
        // calls do nothing.
        if (continueButton.isEnabled.not()) {
            continueButton.isEnabled = true
            continueButton.announceForAccessibility(getString(R.string.continue_button_enabled))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new HelpPresenter is created on every attach.
        this.setPresenter(HelpPresenter())
    }
}
