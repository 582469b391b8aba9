/*
 * Turns incoming deep-link strings into navigation and then closes the activity. handleLink
 * compares the link against string resources, each mapped to a navigationManager call for one
 * HearProduct, and finishes whether or not anything matched. The fragment lifecycle callback
 * registered in onCreate also finishes the activity once the fragment manager holds no fragments,
 * and onResume lets the navigation manager resume its pending navigation.
 */
package com.tellalin.bosehear.deeplink

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tellalin.bmap.ui.presenter.TutorialScreenPresenter
import com.tellalin.bosehear.BaseActivity
import com.tellalin.bosehear.R
import h4.DeepLinkHandler
import y5.HearProduct

class DeepLinkActivity: BaseActivity<TutorialScreenPresenter>(),
    DeepLinkHandler.Listener {

    /**
     * With no link to handle, the activity is left as it is.
     */
    override fun onEmpty() {
    }

    override fun handleLink(link: String) {
        // Matching uses exact string equality, so a link that equals none of the resources
        // navigates nowhere but still reaches finish().
        when {
            link == getString(R.string.deeplink_contact_us) -> navigationManager.showContactUs()
            link == getString(R.string.deeplink_cable_fit_indy1) -> navigationManager.showCableFit(HearProduct.INDY)
            link == getString(R.string.deeplink_cable_fit_indy2) -> navigationManager.showCableFit(HearProduct.INDY2)
            link == getString(R.string.deeplink_eartips_indy1) -> navigationManager.showEartips(HearProduct.INDY)
            link == getString(R.string.deeplink_eartips_indy2) -> navigationManager.showEartips(HearProduct.INDY2)
            link == getString(R.string.deeplink_battery_indy1) -> navigationManager.showBattery(HearProduct.INDY)
            link == getString(R.string.deeplink_battery_indy2) -> navigationManager.showBattery(HearProduct.INDY2)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(TutorialScreenPresenter(this))
        // The false argument keeps these callbacks off child fragment managers, so only top-level
        // fragments are counted.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun d(fm: FragmentManager, fragment: Fragment) {
                super.d(fm, fragment)
                // Close the activity once no fragments are left
                if(supportFragmentManager.fragments.isEmpty()) {
                    finish()
                }
            }
        }, false)
    }

    override fun onResume() {
        super.onResume()
        navigationManager.resumeNavigation()
    }


}
