/*
 * Runs the product maintenance onboarding flow. newIntent packs connection values, router,
 * close-button strategy, transition flag, tag, start section and start screen into extras, and the
 * lazy properties read them back under matching keys. The base activity then asks this class for
 * its initial fragment, presenter and checkpoint. The tag decides whether the flow opens a
 * specific onboarding screen directly or a section-start fragment. Closing simply finishes the
 * activity.
 */
package com.tellalin.bosehear.onboarding.productmaintenance

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import checkpoint.OnboardingCheckpoint
import com.tellalin.bmap.rx.utils.RxSchedulerProvider
import com.tellalin.bmap.ui.presenter.onboarding.OnboardingPresenter
import com.tellalin.bosehear.onboarding.BaseOnboardingPresenterActivity
import com.tellalin.bosehear.onboarding.CloseButtonDisplayStrategy
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingFragment
import com.tellalin.bosehear.onboarding.OnboardingScreen
import com.tellalin.bosehear.onboarding.OnboardingSectionStartFragment
import com.tellalin.bosehear.onboarding.OnboardingSectionStartFragment.SectionStart
import com.tellalin.bosehear.onboarding.TransitionType
import com.tellalin.bosehear.onboarding.TutorialTag
import connection.InitialConnectionValues

/**
 * A [BaseOnboardingPresenterActivity] displaying the Product Maintenance flow.
 *
 * This Activity allows two starting cases:
 * 1) Either the activity is started with the Product Maintenance tag and jumps directly to the
 * given start screen, or,
 * 2) The activity takes an 'initial onboarding section' that is passed to the resulting
 * [OnboardingSectionStartFragment].
 */
class ProductMaintenanceActivity : BaseOnboardingPresenterActivity<OnboardingPresenter<*>>() {

  companion object {

    /**
     * Each argument goes under its own string key. The section, navigation and screen keys must
     * stay identical to those read by the lazy properties below, or those properties throw on
     * access. initialConnectionValues may be null, and the defaults start at the
     * ProductMaintenance section and the WELCOME screen.
     */
    fun newIntent(
      context: Context,
      initialConnectionValues: InitialConnectionValues?,
      navigationRouter: NavigationRouter,
      closeButtonDisplayStrategy: CloseButtonDisplayStrategy = CloseButtonDisplayStrategy.Default.DEFAULT,
      startOnboardingSection: SectionStart = SectionStart.ProductMaintenance,
      startScreen: OnboardingScreen = OnboardingScreen.ScreenType.Intro.WELCOME,
      tag: String = "",
      enableTransition: Boolean = true
    ): Intent {
      return Intent(
        context,
        ProductMaintenanceActivity::class.java
      )
        .putExtra(
          "_initial_connection_values_key_",
          initialConnectionValues
        )
        .putExtra("_navigation_key_", navigationRouter)
        .putExtra("_close_button_display_strategy_key", closeButtonDisplayStrategy)
        .putExtra("_enable_transition_key", enableTransition)
        .putExtra("_fragment_tag_key", tag)
        .putExtra("_section_key", startOnboardingSection)
        .putExtra("_fragment_key", startScreen)
    }
  }

  /**
   * Unlike the other lazy extras, this yields null instead of throwing when the extra is absent or
   * of another type.
   */
  override val initialConnectionValues: InitialConnectionValues? by lazy {
    intent?.extras?.get("_initial_connection_values_key_") as? InitialConnectionValues
  }

  /**
   * Only read in the section-start branch of createInitialFragment, so an invalid value here fails
   * only when that branch is taken.
   */
  private val initialSection: SectionStart by lazy {
    val extra = intent?.extras?.get("_section_key")
    extra as? SectionStart
      ?: throw IllegalArgumentException("Expected extra from key _section_key but no extra was found")
  }

  private val navigationRouter: NavigationRouter by lazy {
    val extra = intent?.extras?.get("_navigation_key_")
    extra as? NavigationRouter
      ?: throw IllegalArgumentException("Expected extra from key _navigation_key_ but no extra was found")
  }
  /**
   * Only read in the tag-matching branch of createInitialFragment. For example, a launch whose tag
   * does not match never evaluates this, even if the extra is absent.
   */
  private val initialScreen: OnboardingScreen by lazy {
    val extra = intent?.extras?.get("_fragment_key")
    extra as? OnboardingScreen
      ?: throw IllegalArgumentException("Expected extra from key _fragment_key but no extra was found")
  }

  override fun createInitialFragment(): Fragment {
    // Compares the inherited tag with the product-maintenance tag. On a match it opens the stored
    // start screen directly; otherwise it opens the section-start fragment for the stored section.
    // Both branches pass the same router.
    return if (tag == TutorialTag.Onboarding.ProductMaintenanceTag.TAG.tag) {
      OnboardingFragment.newInstance(initialScreen, navigationRouter)
    } else {
      OnboardingSectionStartFragment.FACTORY.newInstance(initialSection, navigationRouter)
    }
  }

  override fun exitTransition(): TransitionType {
    return TransitionType.SLIDE_DOWN_EXIT
  }

  /**
   * The presenter gets this activity as its view and the default scheduler provider, plus the
   * bluetooth service manager, firmware manager and build config supplied by the base class.
   */
  override fun createPresenter(): OnboardingPresenter<*> {
    return OnboardingPresenter(
      this,
      RxSchedulerProvider.DEFAULT,
      bluetoothServiceManager, firmwareManager, buildConfig
    )
  }

  override fun getOnboardingCheckpoint(): OnboardingCheckpoint {
    return OnboardingCheckpoint.PRODUCT_MAINTENANCE
  }

  /**
   * Closing ends the activity with a plain finish, without passing through finishWithTransition or
   * any transition flag.
   */
  override fun onCloseRequested() {
    finish()
  }
}
