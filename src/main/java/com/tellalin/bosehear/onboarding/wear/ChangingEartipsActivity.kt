/*
 * Hosts the eartip-changing step of wear onboarding in an OnboardingFragmentActivity. The first
 * fragment is built from OnboardingFragments for the CHANGING_EARTIPS screen, using the
 * NavigationRouter passed in the launch intent. createIntent writes the router under the key the
 * lazy property reads; a missing extra throws when the initial fragment is built. The activity
 * exits with a slide-down transition.
 */
package com.tellalin.bosehear.onboarding.wear

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingFragmentActivity
import com.tellalin.bosehear.onboarding.OnboardingFragments
import com.tellalin.bosehear.onboarding.OnboardingScreen
import com.tellalin.bosehear.onboarding.TransitionType

class ChangingEartipsActivity : OnboardingFragmentActivity() {

    private val navigationRouter: NavigationRouter by lazy {
        // Throws rather than falling back, because the initial fragment cannot be built without a
        // router.
        intent?.extras?.get("_navigation_key_") as? NavigationRouter
            ?: throw IllegalArgumentException(
                "Expected extra from key " + "_navigation_key_" + " " +
                    "but no extra was found"
            )
    }

    override fun getInitialFragment(): Fragment =
        OnboardingFragments.create(
            OnboardingScreen.Wear.EartipSize.CHANGING_EARTIPS, navigationRouter
        )

    /**
     * Slide down on exit, in place of the base activity's default.
     */
    override fun getExitTransition(): TransitionType? = TransitionType.SLIDE_DOWN_EXIT

    companion object {
        /**
         * The router travels as an intent extra under the key that navigationRouter reads back.
         */
        fun createIntent(
            context: Context,
            navigationRouter: NavigationRouter
        ): Intent = Intent(context, ChangingEartipsActivity::class.java)
            .putExtra("_navigation_key_", navigationRouter)
    }
}
