/*
 * Hosts the wear-help part of onboarding as one activity that picks its screen by tag. Callers
 * build the launch intent with createIntent, which stores the navigation router, optional initial
 * connection values and display options as extras. Two lazy holders read the router and connection
 * values back under the same keys on first use. createFragment maps three tutorial tags to
 * specific onboarding screens and otherwise shows the wear-help section start, handing the router
 * to each fragment; closing only finishes this activity.
 */
package com.tellalin.bosehear.onboarding.wear

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import checkpoint.OnboardingCheckpoint
import com.tellalin.bmap.rx.utils.RxSchedulerProvider
import com.tellalin.bmap.ui.presenter.onboarding.OnboardingPresenter
import com.tellalin.bosehear.onboarding.BaseOnboardingActivity
import com.tellalin.bosehear.onboarding.CloseButtonDisplayStrategy
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingFragment
import com.tellalin.bosehear.onboarding.OnboardingScreen
import com.tellalin.bosehear.onboarding.OnboardingSectionStartFragment
import com.tellalin.bosehear.onboarding.TransitionType
import com.tellalin.bosehear.onboarding.TutorialTag.Onboarding.CableFitMeasuringCableSizeTag
import com.tellalin.bosehear.onboarding.TutorialTag.Onboarding.IndyChangingEartipsSize
import com.tellalin.bosehear.onboarding.TutorialTag.Onboarding.WearStep1Tag
import connection.InitialConnectionValues

class OnboardingWearHelpActivity : BaseOnboardingActivity<OnboardingPresenter<*>>() {

    /**
     * Read on first access, so the intent must already be set. A missing extra, or one that is not
     * a NavigationRouter, makes the safe cast yield null, and the lookup then throws
     * IllegalArgumentException.
     */
    private val navigationRouterLazy = lazy {
        intent?.extras?.get("_navigation_key_") as? NavigationRouter
            ?: throw IllegalArgumentException("Expected extra from key _navigation_key_ but no extra was found")
    }
    private val navigationRouter: NavigationRouter by navigationRouterLazy

    /**
     * Unlike the router, a missing or mistyped extra here gives null rather than throwing.
     */
    private val initialConnectionValuesLazy = lazy {
        intent?.extras?.get("_initial_connection_values_key_") as? InitialConnectionValues
    }

    /**
     * Each branch passes navigationRouter, and nothing else in this class reads it, so creating
     * the fragment is what triggers the router lookup and its possible exception.
     */
    override fun createFragment(): Fragment = when (tag) {
        WearStep1Tag.tag -> OnboardingFragment.newInstance(OnboardingScreen.Wear.Wear1, navigationRouter)
        CableFitMeasuringCableSizeTag.tag -> OnboardingFragment.newInstance(OnboardingScreen.Wear.Measuring, navigationRouter)
        // The eartip tag leads to a fit-and-seal screen, not a wear screen.
        IndyChangingEartipsSize.tag -> OnboardingFragment.newInstance(OnboardingScreen.FitAndSeal.ChangeEartip, navigationRouter)

        else -> OnboardingSectionStartFragment.newInstance(OnboardingSectionStartFragment.Screen.WearHelp, navigationRouter)
    }

    override val exitTransition: TransitionType get() = TransitionType.SLIDE_DOWN_EXIT

    override fun createPresenter(): OnboardingPresenter<*> = OnboardingPresenter(this, RxSchedulerProvider, bluetoothServiceManager, firmwareManager, buildConfig)

    override fun getInitialConnectionValues(): InitialConnectionValues? = initialConnectionValuesLazy.value

    override val onboardingCheckpoint: OnboardingCheckpoint get() = OnboardingCheckpoint.NONE

    override fun closeOnboarding() = finish()

    companion object {
        // The initial-values and navigation keys must match the strings read by the lazy holders
        // above. The other three extras are not read in this class.
        fun createIntent(
            context: Context,
            initialConnectionValues: InitialConnectionValues?,
            navigationRouter: NavigationRouter,
            closeButtonDisplayStrategy: CloseButtonDisplayStrategy = CloseButtonDisplayStrategy.CLOSE_FOR_REVISIT,
            tag: String = "",
            enableTransition: Boolean = true
        ): Intent = Intent(context, OnboardingWearHelpActivity::class.java)
            .putExtra("_initial_connection_values_key_", initialConnectionValues)
            .putExtra("_navigation_key_", navigationRouter)
            .putExtra("_close_button_display_strategy_key", closeButtonDisplayStrategy)
            .putExtra("_enable_transition_key", enableTransition)
            .putExtra("_fragment_tag_key", tag)
    }
}
