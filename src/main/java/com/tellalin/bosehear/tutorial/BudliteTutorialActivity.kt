/*
 * Runs the usability tutorial for Budlite products. onCreate requires the connection values extra.
 * It then builds a plain TutorialPresenter and a BudliteTutorialPresenter, which gets a navigator,
 * the tutorial fit flow setting and managers taken from the base activity. After that it launches
 * the tutorial for ProductType.BUDLITE. The Budlite presenter is paused and resumed with the
 * activity. It drives this class through the view callbacks below, which write preferences, open
 * the onboarding-end or error screens, check network state and close the screen.
 */
package com.tellalin.bosehear.tutorial

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import androidx.core.app.ActivityOptionsCompat
import shared.common.model.ProductType
import com.tellalin.bmap.model.connection.InitialConnectionValues
import com.tellalin.bmap.model.fit.FitFlowConfig
import com.tellalin.bmap.presentation.presenter.tutorial.BudliteTutorialPresenter
import com.tellalin.bmap.presentation.presenter.tutorial.TutorialPresenter
import com.tellalin.bmap.presentation.product.ProductNamePresenter
import com.tellalin.bmap.presentation.util.PreferenceUtils
import com.tellalin.bosehear.R
import com.tellalin.bosehear.analytics.screens.ScreenEvent
import com.tellalin.bosehear.analytics.screens.tutorial.TutorialScreenEvent
import com.tellalin.bosehear.error.ErrorMessagesActivity
import com.tellalin.bosehear.onboarding.OnboardingEdgeActivity

/**
 * Implementation of the usability tutorial for Budlite devices
 */
class BudliteTutorialActivity: BaseTutorialActivity<TutorialPresenter>(),
        BudliteTutorialPresenter.BudliteTutorialView,
        TutorialPresenter.TutorialView {

    private val handler = Handler()
    private lateinit var tutorialPresenter: BudliteTutorialPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra is a hard failure: the activity throws instead of running without
        // connection values. The key matches the one written by the settings tutorial's
        // createIntent.
        val initialConnectionValues = intent.getParcelableExtra<InitialConnectionValues>("_tutorial_hearing_version_intent_extra_")
                ?: throw IllegalStateException("initialConnectionValues was null")

        presenter = TutorialPresenter(this)

        tutorialPresenter = BudliteTutorialPresenter(this,
                TutorialNavigator(this),
                initialConnectionValues,
                FitFlowConfig.TUTORIAL,
                bluetoothServiceManager,
                firmwareManager,
                buildConfig)

        // Launch happens only after both presenters exist; getProductNamePresenter returns the
        // lateinit tutorialPresenter, which would throw if read before the assignment above.
        startBudliteTutorial()
    }

    override fun onPause() {
        // The presenter is paused before the base onPause and resumed only after the base
        // onResume, so it runs only inside the base class's resumed window.
        tutorialPresenter.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        tutorialPresenter.resume()
    }


    private fun startBudliteTutorial(){
        launchTutorial(ProductType.BUDLITE)
    }

    override fun getProductNamePresenter(): ProductNamePresenter = tutorialPresenter

    override fun getParentScreenEvent(): ScreenEvent = TutorialScreenEvent.BUDLITE_TUTORIAL

    override fun setFitAlgorithmEnabled(state: Boolean) {
        PreferenceUtils.setBoolean("_fit_algorithm_enabled_preference_", state)
    }

    override fun markFirstTimeConnectionDone() {
        // Writing false records that the first connection has already happened.
        PreferenceUtils.setBoolean("PREFERENCE_FIRST_TIME_CONNECTING", false)
    }

    override fun navigateToOnboardingEnd(initialConnectionValues: InitialConnectionValues?) {
        // The new screen slides in from the right while this one uses no_anim_medium as its exit
        // animation.
        startActivity( OnboardingEdgeActivity.createIntent(this, initialConnectionValues, OnboardingEdgeActivity.OnboardingEdge.ONBOARDING_END),
                ActivityOptionsCompat
                        .makeCustomAnimation(this, R.anim.slide_in_right, R.anim.no_anim_medium)
                        .toBundle())
    }

    override fun showError(errorCode: Int, errorValue: String?) =
            ErrorMessagesActivity.start(this, errorCode, errorValue)

    private fun isNetworkConnected(): Boolean {
        // The cast is nullable, so a missing service counts as offline; activeNetworkInfo is null
        // when there is no active network, which also gives false.
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = connMgr?.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    override fun checkConnectionOrShowError(shouldShowErrorScreen: Boolean): Boolean {
        val isConnected = isNetworkConnected()
        // Example: offline with shouldShowErrorScreen true opens error 7 and returns false;
        // offline with false returns false silently; online returns true and shows nothing.
        if (!isConnected && shouldShowErrorScreen) {
            showError(7, null)
        }
        return isConnected
    }

    /**
     * Displays error screen when a generic error occurs
     */
    override fun showGenericError() {
        showError(3, null)
    }

    override fun closeScreen() {
        finish()
    }

    override fun exitWithSlideOut() {
        onBackPressed()
        // This has to follow the back action so the transition applies to it: there is no enter
        // animation, and the closing screen slides out to the right.
        overridePendingTransition(0, R.anim.slide_out_right)
    }
}
