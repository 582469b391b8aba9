/*
 * Shows connection tips in a screen with its own toolbar. It hosts a single tips fragment that
 * gets no navigation router, and a presenter with no added behavior.
 */
package com.tellalin.bosehear.productselection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import databinding.ConnectionTipsBinding
import com.tellalin.bmap.ui.presenter.ConnectionTipsPresenterBase
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.BaseOnboardingPresenterActivity
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingFragment
import com.tellalin.bosehear.onboarding.OnboardingScreen
import com.tellalin.bosehear.onboarding.TransitionType

class ConnectionTipsActivity : BaseOnboardingPresenterActivity<ConnectionTipsPresenterBase>() {

    private lateinit var binding: ConnectionTipsBinding

    override fun createPresenter(): ConnectionTipsPresenterBase = object : ConnectionTipsPresenterBase() {}

    override fun createFragment(): Fragment = OnboardingFragment.newInstance(OnboardingScreen.ConnectionTips.Tips, NavigationRouter.NO_NAV)

    override fun getFragmentContainer() = R.id.fragment_container

    override val exitTransition: TransitionType get() = TransitionType.SLIDE_RIGHT_EXIT

    /**
     * The binding is inflated only after super.onCreate. setContentView comes before
     * setSupportActionBar so the toolbar belongs to the layout on screen. Because binding is
     * lateinit, nothing may touch it before this runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConnectionTipsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
    }

    /**
     * The home (up) button acts like back, but the method still returns whatever the superclass
     * returns instead of marking the event handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, ConnectionTipsActivity::class.java)
    }
}
