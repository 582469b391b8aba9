/*
 * Hosts the new-user tips sequence. newIntent stores a NavigationRouter under the same extra key
 * that the lazy navigationRouter property reads back, and that router goes into the intro tips
 * fragment the base activity asks for. onCreate creates a NewUserTipsPresenter bound to this view.
 * The presenter's completion and skip callbacks both finish the activity, differing only in the
 * flag passed to finishWithTransition.
 */
package com.tellalin.bosehear.onboarding.productmaintenance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tellalin.bmap.ui.presenter.onboarding.NewUserTipsPresenter
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingFragmentActivity
import com.tellalin.bosehear.onboarding.OnboardingScreen
import com.tellalin.bosehear.onboarding.OnboardingTipsFragment

/**
 * Activity displaying the new user tips.
 */
class NewUserTipsActivity : OnboardingFragmentActivity(), NewUserTipsPresenter.View {

  companion object {

    fun newIntent(
      context: Context,
      navigationRouter: NavigationRouter = NavigationRouter.Default.DEFAULT
    ): Intent {
      return Intent(
        context,
        NewUserTipsActivity::class.java
      )
        .putExtra("_navigation_key_", navigationRouter)
    }
  }

  private val navigationRouter: NavigationRouter by lazy {
    // This runs lazily on first access. A missing extra, or one of another type, only throws
    // IllegalArgumentException when getInitialFragment first needs the router.
    val extra = intent?.extras?.get("_navigation_key_")
    extra as? NavigationRouter
      ?: throw IllegalArgumentException("Expected extra from key _navigation_key_ but no extra was found")
  }

  override fun getHostFragmentManager(): FragmentManager {
    return supportFragmentManager
  }

  override fun getInitialFragment(): Fragment {
    return OnboardingTipsFragment.newInstance(OnboardingScreen.Tips.NewUser.INTRO, navigationRouter)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    NewUserTipsPresenter(this)
  }

  override fun onTipsCompleted() {
    finishWithTransition(true)
  }

  override fun onTipsSkipped() {
    finishWithTransition(false)
  }
}
