/*
 * Launches an onboarding screen and picks which fragment it shows, based on the activity's tag:
 * either the interactive tutorial or the start page of the hearing aid features section.
 * `buildIntent` packs the extras, and the activity reads two of them back lazily: the initial
 * connection values and the navigation router. Both content fragments receive that same router.
 * The presenter is built from the inherited bluetooth, firmware and build-config collaborators.
 * `onCreate` also ties a hearing aid algorithm control observer to the activity lifecycle.
 */
package com.tellalin.bosehear.onboarding.hearingfeatures

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import b4.OnboardingCheckpoint
import com.tellalin.bmap.rx.utils.RxSchedulerProvider
import com.tellalin.bmap.ui.presenter.onboarding.OnboardingPresenter
import com.tellalin.bmap.ui.presenter.onboarding.hearingfeatures.HearingAidAlgorithmControlObserver
import com.tellalin.bosehear.onboarding.BaseOnboardingActivity
import com.tellalin.bosehear.onboarding.CloseButtonDisplayStrategy
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingFragment
import com.tellalin.bosehear.onboarding.OnboardingScreen
import com.tellalin.bosehear.onboarding.OnboardingSectionStartFragment
import com.tellalin.bosehear.onboarding.TransitionType
import com.tellalin.bosehear.onboarding.TutorialTag
import u2.InitialConnectionValues

internal class HearingAidFeaturesActivity : BaseOnboardingActivity<OnboardingPresenter<*>>() {
    /**
     * Yields null when there are no extras or the stored value is not an
     * `InitialConnectionValues`, because the `as?` cast returns null instead of throwing.
     */
    private val connectionValues by lazy { intent?.extras?.get("_initial_connection_values_key_") as? InitialConnectionValues }
    /**
     * Evaluated on first use, so a launch without this extra only fails when
     * `createContentFragment` first reads it, not when the activity starts.
     */
    private val navigationRouter by lazy {
        intent?.extras?.get("_navigation_key_") as? NavigationRouter
            ?: throw IllegalArgumentException(
                "Expected extra from key ${"_navigation_key_"} but no extra was " +
                        "found"
            )
    }

    override fun createContentFragment(): Fragment {
        // Only the interactive tutorial step-1 tag selects the tutorial screen; every other tag,
        // including the empty default from `buildIntent`, falls through to the section start
        // fragment.
        return when (tag) {
            TutorialTag.Onboarding.InteractiveTutorialStep1Tag.tag -> {
                OnboardingFragment.create(
                    OnboardingScreen.ScreenType.INTERACTIVE_TUTORIAL, navigationRouter
                )
            }
            else -> {
                OnboardingSectionStartFragment.create(
                    OnboardingSectionStartFragment.SectionStart.HearingAidFeatures,
                    navigationRouter
                )
            }
        }
    }

    override fun getExitTransition(): TransitionType {
        return TransitionType.SLIDE_DOWN_EXIT
    }

    override fun createPresenter(): OnboardingPresenter<*> {
        return OnboardingPresenter(
            this,
            RxSchedulerProvider,
            bluetoothServiceManager,
            firmwareManager,
            buildConfig
        )
    }

    /**
     * Can return null, and only for the cases described at the lazy property.
     */
    override fun getInitialConnectionValues(): InitialConnectionValues? {
        return connectionValues
    }

    override fun getOnboardingCheckpoint(): OnboardingCheckpoint {
        return OnboardingCheckpoint.INTERACTIVE_TUTORIAL
    }

    override fun finishOnboarding() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The observer is created after `super.onCreate` and kept in a local variable only;
        // `register(lifecycle)` is what ties its lifetime to this activity.
        super.onCreate(savedInstanceState)

        val hearingAidAlgorithmControlObserver = HearingAidAlgorithmControlObserver(
            RxSchedulerProvider,
            bluetoothServiceManager,
            firmwareManager,
            buildConfig
        )
        hearingAidAlgorithmControlObserver.register(lifecycle)
    }

    companion object {
        /**
         * The keys written here must match the ones read by `connectionValues` and
         * `navigationRouter` above. `tag` defaults to an empty string, which selects the section
         * start fragment.
         */
        @Suppress("SameParameterValue")
        fun buildIntent(
            context: Context,
            initialConnectionValues: InitialConnectionValues?,
            navigationRouter: NavigationRouter,
            closeButtonDisplayStrategy: CloseButtonDisplayStrategy = CloseButtonDisplayStrategy.DEFAULT,
            tag: String = ""
        ): Intent {
            // The transition flag is always written as true; it cannot be changed through this
            // builder.
            return Intent(
                context,
                HearingAidFeaturesActivity::class.java
            )
                .putExtra(
                    "_initial_connection_values_key_",
                    initialConnectionValues
                )
                .putExtra("_navigation_key_", navigationRouter)
                .putExtra(
                    "_close_button_display_strategy_key",
                    closeButtonDisplayStrategy
                )
                .putExtra("_enable_transition_key", true)
                .putExtra("_fragment_tag_key", tag)
        }
    }
}
