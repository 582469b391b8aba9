/*
 * Hosts VpsFragment in fragment_container through a FragmentFlowManager and receives the
 * fragment's listener callbacks. A request to schedule a video call opens a URL from string
 * resources in the browser, but only when canScheduleVideoCall(true) allows it.
 */
package com.tellalin.bosehear.onboarding.vps

import android.os.Bundle
import butterknife.ButterKnife
import com.tellalin.bmap.ui.presenter.TutorialScreenPresenter
import com.tellalin.bosehear.BaseActivity
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.FragmentFlowManager
import com.tellalin.bosehear.onboarding.TransitionType
import com.tellalin.bosehear.utils.BrowserLauncher
import h4.VpsContract
import s5.VpsFragment

class VPSActivity : BaseActivity<TutorialScreenPresenter>(), VpsContract.Listener, VpsFragment.Listener {

    private lateinit var fragmentNavigator: FragmentFlowManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vps)

        ButterKnife.bind(this)

        fragmentNavigator = FragmentFlowManager(this, supportFragmentManager)
        // The first fragment is shown with the slide-right-exit transition.
        fragmentNavigator.start(VpsFragment(), TransitionType.SLIDE_RIGHT_EXIT, R.id.fragment_container)

        // The presenter is attached after the first fragment has been started.
        setPresenter(TutorialScreenPresenter(this))
    }

    /**
     * An empty action needs no response here.
     */
    override fun onEmptyAction() {
    }

    override fun onScheduleVideoCall() {
        // canScheduleVideoCall is inherited, and the link opens only when it returns true.
        if (canScheduleVideoCall(true)) {
            BrowserLauncher.open(
                context = this,
                url = getString(R.string.bose_indy_vps_schedule_video_call_url)
            )
        }
    }
}
