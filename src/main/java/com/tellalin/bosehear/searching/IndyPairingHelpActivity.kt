/*
 * Shows pairing help for an Indy product as an onboarding flow. The product is read lazily from
 * the HEAR_PRODUCT extra and picks the first step. The activity tells its only fragment when it
 * becomes visible or hidden, for media and accessibility, as the activity starts and stops.
 */
package com.tellalin.bosehear.searching

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import com.tellalin.bosehear.onboarding.BaseFragment
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingActivity
import com.tellalin.bosehear.onboarding.OnboardingScreen
import com.tellalin.bosehear.onboarding.OnboardingStepFragment
import product.HearProduct

class IndyPairingHelpActivity : OnboardingActivity() {

    companion object {
        fun createIntent(context: Context, hearProduct: HearProduct): Intent =
            Intent(context, IndyPairingHelpActivity::class.java)
                .putExtra("HEAR_PRODUCT", hearProduct as Parcelable)
    }

    private val hearProduct: HearProduct by lazy(HearProductExtraProvider(this, "HEAR_PRODUCT", "HEAR_PRODUCT"))

    // Only a lone fragment on screen is notified
    private fun getInitialVisibilityNotifiableFragment(): BaseFragment<*>? =
        supportFragmentManager.fragments.singleOrNull() as? BaseFragment<*>

    /**
     * INDY and INDY2 each get their own screen and router. Any other product throws
     * UnsupportedOperationException. A missing extra makes the lazy read throw
     * IllegalArgumentException.
     */
    override fun getInitialFragment(): Fragment = when (hearProduct) {
        HearProduct.INDY -> OnboardingStepFragment.newInstance(
            screen = OnboardingScreen.Pairing.Indy,
            navigation = NavigationRouter.Indy
        )
        HearProduct.INDY2 -> OnboardingStepFragment.newInstance(
            screen = OnboardingScreen.Pairing.Indy2,
            navigation = NavigationRouter.Indy2
        )
        else -> throw UnsupportedOperationException("Unsupported hear product: $hearProduct")
    }

    override fun onStart() {
        super.onStart()
        // Nothing happens when zero or several fragments are attached, or when the single one is
        // not a BaseFragment.
        getInitialVisibilityNotifiableFragment()?.apply {
            onMediaVisibilityChanged(true)
            setAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        }
    }


    override fun onStop() {
        super.onStop()
        // Mirrors onStart: the fragment's media is marked hidden and it and its children are
        // hidden from accessibility.
        getInitialVisibilityNotifiableFragment()?.apply {
            onMediaVisibilityChanged(false)
            setAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
        }
    }
}
