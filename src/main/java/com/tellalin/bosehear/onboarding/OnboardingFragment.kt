/*
 * Builds one onboarding screen from an OnboardingScreen definition and a NavigationRouter, which
 * create() stores in the fragment arguments and the lazy properties read back on first use. In
 * onViewCreated the definition fills the content and step stubs, sets the label and message with
 * accessibility descriptions, inflates a continue button that starts disabled, and supplies the
 * presenter. The presenter later enables that button through enableContinueButton, and a tap
 * passes the flow manager to the router callback chosen by the screen's tag. Media visibility
 * changes go to the callback returned by setUpContent, so they must not arrive before
 * onViewCreated has assigned it.
 */
package com.tellalin.bosehear.onboarding

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import accessibility.accessibilityFormat
import butterknife.BindView
import com.tellalin.bmap.model.PreferenceStore
import com.tellalin.bmap.ui.presenter.onboarding.OnboardingView
import com.tellalin.bosehear.R
import com.tellalin.bosehear.utils.HelpToolTipFactory
import com.tellalin.common_ui.views.ParallaxableScrollView
import com.skydoves.balloon.Balloon
import presentation.Presenter
import tooltip.FragmentTooltipLazy
import tooltip.TooltipExtensions
import tracking.AnalyticsScreen

class OnboardingFragment : OnboardingBaseFragment<Presenter>(), OnboardingView {

    @BindView(R.id.continue_button)
    internal lateinit var continueButtonViewStub: ViewStub

    @BindView(R.id.onboarding_view_stub)
    internal lateinit var onboardingContentViewStub: ViewStub

    @BindView(R.id.onboarding_label)
    internal lateinit var onboardingLabelTextView: TextView

    @BindView(R.id.onboarding_message)
    internal lateinit var onboardingMessageTextView: TextView

    @JvmField
    @BindView(R.id.onboarding_scroll_view)
    var onboardingScrollView: ParallaxableScrollView? = null

    @BindView(R.id.onboarding_step)
    internal lateinit var onboardingStep: ViewStub

    private val helpToolTip: Balloon? by FragmentTooltipLazy(this, HelpToolTipFactory::class)

    private lateinit var continueButton: Button

    private lateinit var onMediaVisibilityChange: (Boolean) -> Unit

    override fun getLayoutResource() = R.layout.fragment_onboarding

    override fun getFragmentTag(): TutorialTag = getTutorialTag("_setup_key_")

    /**
     * Resolved on first access; null arguments, a missing key or a value of another type all throw
     * IllegalArgumentException here rather than a later cast error.
     */
    private val screenSetupData: OnboardingScreen by lazy {
        val extra = arguments?.get("_setup_key_")
        if (extra !is OnboardingScreen) {
            throw IllegalArgumentException("Expected extra from key _setup_key_ but no extra was found")
        }
        extra
    }

    /**
     * Same check as screenSetupData, for the router stored under the navigation key.
     */
    private val navigationRouter: NavigationRouter by lazy {
        val extra = arguments?.get("_navigation_key_")
        if (extra !is NavigationRouter) {
            throw IllegalArgumentException("Expected extra from key _navigation_key_ but no extra was found")
        }
        extra
    }

    override fun onMediaVisibilityChanged(isVisible: Boolean) {
        super.onMediaVisibilityChanged(isVisible)
        onMediaVisibilityChange(isVisible)
    }

    override fun setUpHelpToolTip() {
        super.setUpHelpToolTip()

        val gotItButton = helpToolTip?.getContentView()?.findViewById<Button>(R.id.btn_got_it)
        // A tap on the balloon body and a tap on the got-it button both end up calling p on the
        // tooltip.
        helpToolTip?.setOnBalloonClickListener {
            helpToolTip?.p()
        }

        // The wear tooltip is shown only once
        if (getFragmentTag() == TutorialTag.Onboarding.WearStep1Tag &&
            PreferenceStore.getBoolean("_show_indy_tooltip_preference_value_", true)) {
            // The preference defaults to true, so only the first visit to this step enters the
            // block; the flag is cleared before showing is attempted, whether or not a help image
            // is found in the activity.
            gotItButton?.setOnClickListener(::onGotItClick)
            PreferenceStore.putBoolean("_show_indy_tooltip_preference_value_", false)
            helpToolTip?.let {
                activity?.findViewById<ImageView>(R.id.help_image)?.let { imageView ->
                    TooltipExtensions.showTooltip(imageView, it)
                    analytics.track(AnalyticsScreen.Onboarding.Tooltip.WhereToTapTooltipSection)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The parallax target comes from the definition, looked up by the content stub's id.
        onboardingScrollView?.setParallaxView(screenSetupData.viewById(R.id.onboarding_view_stub))

        onMediaVisibilityChange =
            screenSetupData.setUpContent(onboardingContentViewStub, viewLifecycleOwner.lifecycle)
        screenSetupData.setupStep(onboardingStep)
        onboardingLabelTextView.setText(screenSetupData.label)
        onboardingLabelTextView.contentDescription = getString(screenSetupData.label).accessibilityFormat()

        // message and messageContentDescription are nullable and turned into resource ids with
        // toInt(); a null message keeps the layout's text, while a null description sets
        // contentDescription to null.
        screenSetupData.message?.let { onboardingMessageTextView.setText(it.toInt()) }
        onboardingMessageTextView.contentDescription = screenSetupData
            .messageContentDescription?.toInt()
            ?.let { getString(it) }
            ?.accessibilityFormat()

        // The layout resource has to be set before inflate(), and a ViewStub inflates only once;
        // the inflated root must be a Button or the cast throws.
        continueButtonViewStub.layoutResource = screenSetupData.getContinueRes()
        continueButton = (continueButtonViewStub.inflate() as Button).apply {
            isEnabled = false
            setText(screenSetupData.getContinueStringRes())
            setOnClickListener(::onContinueClick)
        }
        // Created after continueButton is assigned, so a presenter that calls enableContinueButton
        // right away finds the lateinit field initialized.
        presenter = screenSetupData.presenter.createPresenter(
            this, bluetoothServiceManager, firmwareManager, buildConfig
        )
    }

    override fun getInitialAccessibilityFocus(): View? = onboardingLabelTextView

    // View
    override fun enableContinueButton() {
        // The guard makes the announcement fire only on the disabled-to-enabled change; repeated
        // calls do nothing.
        if (!continueButton.isEnabled) {
            continueButton.isEnabled = true
            continueButton.announceForAccessibility(getString(R.string.continue_button_enabled))
        }
    }

    private fun onGotItClick(view: View) {
        helpToolTip?.p()
    }

    private fun onContinueClick(view: View) {
        // forTag returns a function for this screen's tag, which is then invoked with the flow
        // manager.
        navigationRouter.forTag(screenSetupData.getTag())(getOnboardingFlowManager())
    }

    companion object {
        /**
         * Both values go in with putSerializable, so each must be Serializable at runtime; the
         * keys match those read by the lazy properties and getFragmentTag.
         */
        fun create(
            onboardingScreenDefinitions: OnboardingScreen,
            navigationRouter: NavigationRouter
        ): OnboardingFragment =
            OnboardingFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("_setup_key_", onboardingScreenDefinitions)
                    putSerializable("_navigation_key_", navigationRouter)
                }
            }
    }

}
