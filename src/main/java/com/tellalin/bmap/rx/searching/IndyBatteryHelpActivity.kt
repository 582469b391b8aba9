/*
 * Shows the battery help step of the onboarding flow, entered from the help entry point, inside a
 * toolbar-managed activity with the help button turned off. While the activity is started, its
 * single presenter fragment is told it is visible and is exposed to accessibility services. On
 * stop, the fragment is told it is hidden, and it and its descendants are hidden from
 * accessibility. A Context extension builds the launch intent.
 */
package com.tellalin.bmap.rx.searching

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.tellalin.bosehear.onboarding.BaseOnboardingPresenterFragment
import com.tellalin.bosehear.onboarding.FlowFragments
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingSteps
import com.tellalin.bosehear.onboarding.ToolbarManagedFlowActivity

class IndyBatteryHelpActivity : ToolbarManagedFlowActivity() {

    override fun getInitialFragment(): Fragment {
        return FlowFragments.newInstance(
            OnboardingSteps.FitStepGroup.BatteryHelp,
            NavigationRouter.EntryPoint.HELP
        )
    }

    /**
     * Returns a fragment only when the fragment manager holds exactly one fragment and that
     * fragment is a BaseOnboardingPresenterFragment. With zero fragments, or two or more, takeIf
     * yields null and the safe cast passes null through. So once a second fragment is added,
     * onStart and onStop stop notifying the first one.
     */
    fun getInitialVisibilityNotifiableFragment() =
        supportFragmentManager.fragments
            .takeIf { it.count() == 1 }
            ?.single()
            .let { it as? BaseOnboardingPresenterFragment<*> }

    override fun onStart() {
        super.onStart()
        getInitialVisibilityNotifiableFragment()?.apply {
            notifyVisibilityChanged(true)
            setAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        }
    }

    override fun onStop() {
        super.onStop()
        getInitialVisibilityNotifiableFragment()?.apply {
            notifyVisibilityChanged(false)
            setAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
        }
    }

    override val showHelpButton: Boolean = false

    companion object {
        fun Context.indyBatteryHelpActivityLaunchIntent() = Intent(this, IndyBatteryHelpActivity::class.java)
    }
}
