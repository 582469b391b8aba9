/*
 * Hosts the fit-help onboarding flow in one fragment container, starting with the FitHelp INITIAL
 * screen built from the router passed in the launching intent. createIntent puts the connection
 * values, router and section-title resource into extras, and lazy properties read the router and
 * title back. onCreate inflates the view binding, sets the title and its content description, and
 * wires the toolbar back, close and help buttons. A back-stack listener hides the section title
 * while the top fragment is tagged CableFitStep8Tag and shows it again otherwise.
 * hide/showNavigationIcon and closeFlow are overrides of the base activity and act on the toolbar
 * and the activity.
 */
package com.tellalin.bosehear.onboarding.fit

import accessibility.ContentDescriptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import com.tellalin.bmap.rx.utils.RxSchedulerProvider
import com.tellalin.bmap.ui.presenter.onboarding.OnboardingPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingBaseActivity
import com.tellalin.bosehear.onboarding.OnboardingFragment
import com.tellalin.bosehear.onboarding.OnboardingScreen
import com.tellalin.bosehear.onboarding.TaggedFragment
import com.tellalin.bosehear.onboarding.TransitionType
import com.tellalin.bosehear.onboarding.TutorialTag.Onboarding.CableFitStep8Tag
import connection.InitialConnectionValues
import databinding.OnboardingFitHelpBinding
import support.CallHandler

internal class OnboardingFitHelpActivity : OnboardingBaseActivity<OnboardingPresenter<*>>() {
    companion object FitHelpIntentFactory {
        fun createIntent(context: Context, initialConnectionValues: InitialConnectionValues?, navigationRouter: NavigationRouter,
            @StringRes sectionTitleResId: Int,
        ) = Intent(context, OnboardingFitHelpActivity::class.java).apply {
            putExtra("_initial_connection_values_key_", initialConnectionValues)
            putExtra("_navigation_key_", navigationRouter)
            putExtra("_section_title_", sectionTitleResId)
        }

        private fun updateVisibilityForStep8(textView: TextView, activity: OnboardingFitHelpActivity) {
            // isGone set to true makes the title GONE, for example on step 8, and setting it to
            // false makes it visible again.
            textView.apply { isGone = activity.isOnCableFitStep8() }
        }

        private fun onNavigateBackClick(activity: OnboardingFitHelpActivity, it: View) {
            // It goes through onBackPressed, so the usual back handling applies, such as popping
            // the fragment back stack, instead of closing at once.
            activity.onBackPressed()
        }

        private fun onCloseClick(activity: OnboardingFitHelpActivity, it: View) {
            activity.finish()
        }

        private fun onHelpClick(activity: OnboardingFitHelpActivity, it: View) {
            CallHandler.startCall(activity)
        }
    }


    private lateinit var binding: OnboardingFitHelpBinding

    private val navigationRouter: NavigationRouter by lazy {
        intent?.extras?.get("_navigation_key_") as? NavigationRouter
            ?: throw IllegalArgumentException("Expected extra from key _navigation_key_ but no extra was found")
    }
    private val sectionTitleResId: Int by lazy {
        // The Int put by createIntent comes back boxed, so the cast works, while a missing extra
        // gives null and throws.
        intent?.extras?.get("_section_title_") as? Int
            ?: throw IllegalArgumentException("Expected extra from key _section_title_ but no extra was found")
    }

    override fun getFragmentContainer(): Int = R.id.onboarding_fit_help_fragment_container
    override fun getInitialFragmentContainer(): Int = R.id.onboarding_fit_help_fragment_container
    /**
     * The initial fragment gets the same router, so every step in this activity shares one
     * navigation setup.
     */
    override fun createInitialFragment(): Fragment = OnboardingFragment.newInstance(OnboardingScreen.ScreenType.FitHelp.INITIAL, navigationRouter)
    override fun getTransitionType(): TransitionType = TransitionType.SLIDE_DOWN_EXIT
    override fun createPresenter(): OnboardingPresenter<*> = OnboardingPresenter(this, RxSchedulerProvider.DEFAULT, bluetoothServiceManager, firmwareManager, buildConfig)
    override fun hideNavigationIcon() {
        binding.toolbar.navigationIcon = null
    }
    override fun showNavigationIcon() {
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
    }
    override fun closeFlow() {
        finish()
    }
    /**
     * binding is lateinit, so hideNavigationIcon or showNavigationIcon called before this runs
     * would throw UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OnboardingFitHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.sectionTitle.apply {
            contentDescription = ContentDescriptions.forText(getString(sectionTitleResId))
            setText(sectionTitleResId)
            // The title's visibility is only recomputed when the back stack changes, not when the
            // activity is first shown.
            supportFragmentManager.addOnBackStackChangedListener {
                updateVisibilityForStep8(this, this@OnboardingFitHelpActivity)
            }
        }
        binding.toolbar.apply {
            setNavigationOnClickListener { onNavigateBackClick(this@OnboardingFitHelpActivity, it) }
            // The back icon starts hidden and appears only when showNavigationIcon is called.
            navigationIcon = null

        }
        binding.closeButton.setOnClickListener { onCloseClick(this, it) }
        binding.helpButton.setOnClickListener { onHelpClick(this, it) }
    }

    /**
     * If the manager has no fragments, or the last one is not a TaggedFragment, the result is
     * false; the title is hidden only when the last one's tag equals CableFitStep8Tag.
     */
    private fun isOnCableFitStep8() = supportFragmentManager.fragments.lastOrNull().let { it as? TaggedFragment }
        .let { it?.fragmentTag == CableFitStep8Tag }

}
