/*
 * Runs the tutorial for ProductType.BEANIE and serves as the view for BeanieTutorialPresenter,
 * writing preferences, opening the onboarding end screen, showing errors and checking the network
 * when the presenter asks. An InitialConnectionValues extra is required, and its non-null cast
 * throws on first access if the extra is absent. The BeanieTutorialPresenter is created lazily
 * from that value and from managers provided by the base class. It is paused and resumed alongside
 * the activity's lifecycle, while a separate TutorialPresenter is registered through setPresenter.
 */
package com.tellalin.bosehear.tutorial

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import androidx.core.app.ActivityOptionsCompat
import com.tellalin.bmap.mvp.presenter.tutorial.BeanieTutorialPresenter
import com.tellalin.bmap.mvp.presenter.tutorial.TutorialPresenter
import com.tellalin.bmap.mvp.product.ProductNamePresenter
import com.tellalin.bmap.mvp.util.Preferences
import com.tellalin.bmap.rx.fit.FitFlowConfig
import com.tellalin.bmap.rx.presets.InitialConnectionValues
import com.tellalin.bosehear.R
import com.tellalin.bosehear.analytics.events.ScreenEvent
import com.tellalin.bosehear.analytics.events.screens.TutorialScreens
import com.tellalin.bosehear.error.ErrorMessagesActivity
import com.tellalin.bosehear.onboarding.OnboardingEdgeActivity
import common.core.base.ProductType

class BeanieTutorialActivity : BaseTutorialActivity<TutorialPresenter>(), BeanieTutorialPresenter.View, TutorialPresenter.TutorialView {

    private val initialConnectionValuesLazy: InitialConnectionValues by lazy {
        // Unlike the settings screen, this cast is non-null, so a missing extra fails here instead
        // of yielding null.
        intent.getParcelableExtra<Parcelable>("_tutorial_hearing_version_intent_extra_") as InitialConnectionValues
    }

    private val mainHandler = Handler()
    private val initialConnectionValues: InitialConnectionValues
        get() = initialConnectionValuesLazy

    /**
     * Built once, on first access, so the intent and the base-class managers are read at that
     * point rather than when the activity is constructed.
     */
    private val tutorialPresenterLazy: BeanieTutorialPresenter by lazy {
        BeanieTutorialPresenter(
                this,
                TutorialNavigator(this),
                initialConnectionValues,
                FitFlowConfig.DEFAULT,
                bluetoothServiceManager,
                firmwareManager,
                buildConfig)
    }
    private val tutorialPresenter: BeanieTutorialPresenter
        get() = tutorialPresenterLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This TutorialPresenter is a different object from tutorialPresenter; the
        // BeanieTutorialPresenter is driven only through the pause, resume and product-name hooks
        // shown here.
        setPresenter(TutorialPresenter(this))
        startBeanieTutorial()
    }

    override fun onPause() {
        // Paused before super.onPause and resumed after super.onResume, so the presenter runs only
        // while the activity is fully in the foreground.
        tutorialPresenter.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        tutorialPresenter.resume()
    }

    private fun startBeanieTutorial() {
        startTutorial(ProductType.BEANIE)
    }

    private fun isNetworkConnected(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetworkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        // Returns false when the connectivity service is unavailable, when there is no active
        // network, or when that network is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    override fun getParentScreenEvent(): ScreenEvent {
        return TutorialScreens.TUTORIAL
    }

    override fun getProductNamePresenter(): ProductNamePresenter {
        return tutorialPresenter
    }

    override fun markFirstTimeConnectingDone() {
        // Storing false marks the first-connection flow as finished.
        Preferences.putBoolean("PREFERENCE_FIRST_TIME_CONNECTING", false)
    }

    override fun setFitAlgorithmEnabled(state: Boolean) {
        Preferences.putBoolean("_fit_algorithm_enabled_preference_", state)
    }

    override fun closeScreen() {
        finish()
    }

    override fun showGenericError() {
        showError(3, null)
    }

    override fun openOnboardingEnd(initialConnectionValues: InitialConnectionValues) {
        val intentStartEdgeActivity = OnboardingEdgeActivity.newIntent(this, initialConnectionValues, OnboardingEdgeActivity.OnboardingEdge.ONBOARDING_END)
        val activityOptions = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.no_anim_medium).toBundle()
        startActivity(intentStartEdgeActivity, activityOptions)
    }

    override fun showError(errorCode: Int, errorValue: String?) {
        ErrorMessagesActivity.launch(this, errorCode, errorValue)
    }

    override fun handleBackPress() {
        onBackPressed()
        // Called after onBackPressed so that this exit animation replaces the default one; 0 means
        // no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.slide_out_right)
    }

    /**
     * Always returns the actual connectivity state, and shows the error screen only when offline
     * and asked to; for example, offline with false returns false and shows nothing.
     */
    override fun ensureNetworkAvailable(shouldShowErrorScreen: Boolean): Boolean {
        val isNetworkConnected = isNetworkConnected()
        if (!isNetworkConnected && shouldShowErrorScreen) {
            showError(7, null)
        }
        return isNetworkConnected
    }
}
