/*
 * Presents the cable-fit step of onboarding, where the user either opens fit help now or skips
 * ahead. "Change now" launches the fit help activity for a result through onboardingFlowManager.
 * If that activity returns OK with its pop flag set, the back stack unwinds to the first wear
 * step. "Maybe later" asks the NavigationRouter passed in the arguments for the step after this
 * screen's tag, then navigates there. Build instances with newInstance so the router argument is
 * present.
 */
package com.tellalin.bosehear.onboarding.cablefit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import butterknife.BindView
import com.tellalin.bmap.ui.accessibility.ContentDescriptions
import com.tellalin.bmap.ui.presenter.DefaultPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.BaseOnboardingFragment
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingSectionStartFragment
import com.tellalin.bosehear.onboarding.TutorialTag
import com.tellalin.bosehear.onboarding.TutorialTag.Onboarding.ChangingEartipSizeTag
import com.tellalin.bosehear.onboarding.TutorialTag.Onboarding.WearStep1Tag
import com.tellalin.bosehear.onboarding.fit.OnboardingFitHelpActivity

class CableFitFragment : BaseOnboardingFragment<DefaultPresenter>() {

    @BindView(R.id.changing_eartip_label)
    internal lateinit var labelTextView: TextView

    @BindView(R.id.changing_eartip_message)
    internal lateinit var messageTextView: TextView

    @BindView(R.id.change_now_button)
    internal lateinit var changeNowButton: Button

    @BindView(R.id.maybe_later_button)
    internal lateinit var laterButton: Button

    /**
     * Resolved on first access, which only the later button triggers, so a missing or wrong-typed
     * argument throws then rather than at creation. The `is` check also smart-casts extra to
     * NavigationRouter.
     */
    private val navigationRouter: NavigationRouter by lazy {
        val extra = arguments?.get("_navigation_key_")
        if (extra !is NavigationRouter) {
            throw IllegalArgumentException("Expected extra from key _navigation_key_ but no extra was found")
        }
        extra
    }

    /**
     * Passed to nextStep so the router returns the step that follows this screen.
     */
    override val fragmentTag: TutorialTag = ChangingEartipSizeTag

    override fun getInitialAccessibilityFocus(): View = labelTextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Accessibility descriptions are built from the same strings shown on screen.
        labelTextView.contentDescription = ContentDescriptions.from(getString(R.string.wear_cable_fit_label))
        messageTextView.contentDescription = ContentDescriptions.from(getString(R.string.wear_cable_fit_message))
        changeNowButton.setOnClickListener {
            // The lambda is a factory that receives the context and device. The request code is
            // what lets onActivityResult recognise this result.
            onboardingFlowManager.launchForResult(this, LAUNCH_FIT_HELP_REQUEST_CODE) { context, device ->
                OnboardingFitHelpActivity.newIntent(context, device, NavigationRouter.CableFitHelp, OnboardingSectionStartFragment.OnboardingFlow.CABLE_FIT)
            }
        }
        laterButton.setOnClickListener {
            // Skipping goes straight to the router's next step and does not open fit help.
            navigationRouter.nextStep(ChangingEartipSizeTag).navigate(onboardingFlowManager)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fit help flow may ask to return to the first wear step
        if (requestCode == LAUNCH_FIT_HELP_REQUEST_CODE && resultCode == Activity.RESULT_OK && data?.getBooleanExtra("_should_pop_key_", false) == true) {
            onboardingFlowManager.popBackStackTo(WearStep1Tag.tag)
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_cable_fit

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The presenter is set at attach time, before onViewCreated runs.
        setPresenter(DefaultPresenter())
    }

    companion object {
        /**
         * Only used to match the fit help result in onActivityResult.
         */
        private const val LAUNCH_FIT_HELP_REQUEST_CODE = 700

        fun newInstance(navigationRouter: NavigationRouter): CableFitFragment {
            return CableFitFragment().apply {
                // The key must match the one read by navigationRouter, or the lazy lookup throws.
                arguments = bundleOf("_navigation_key_" to navigationRouter)
            }
        }
    }
}
