/*
 * Hosts a tutorial flow opened with a required InitialConnectionValues extra, and acts as the view
 * for both a HearingSettingsContract presenter and a TutorialPresenter. onCreate sets the layout,
 * reads that extra, creates both presenters and applies the current hearing product. The tutorial
 * presenter is paused and resumed with the activity and is also exposed as the
 * ProductNamePresenter. The view callbacks open the onboarding end screen, write boolean flags to
 * PreferenceStore, show error screens by numeric type and check network connectivity.
 */
package com.tellalin.bosehear.tutorial

import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import androidx.core.app.ActivityOptionsCompat
import com.tellalin.bmap.model.PreferenceStore
import com.tellalin.bmap.rx.HearingProductStore
import com.tellalin.bmap.rx.utils.RxSchedulerProvider
import com.tellalin.bosehear.R
import com.tellalin.bosehear.analytics.screens.ScreenEvent
import com.tellalin.bosehear.error.ErrorMessagesActivity
import com.tellalin.bosehear.onboarding.OnboardingEdgeActivity
import connection.InitialConnectionValues
import com.tellalin.bosehear.tutorial.HearingSettingsContract
import presenter.TutorialPresenter
import com.tellalin.bosehear.tutorial.ProductNamePresenter

class IndyTutorialActivity : BaseTutorialActivity<HearingSettingsContract>(),
    TutorialPresenter.View, HearingSettingsContract.View2 {

    private lateinit var tutorialPresenter: TutorialPresenter

    override fun getParentScreenEvent(): ScreenEvent? = null

    init {
        // A Handler is created on the constructing thread; it is not retained
        Handler()
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network, so
     * both cases count as offline.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = cm?.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    override fun openOnboardingEnd(initialValues: InitialConnectionValues) {
        val intent = OnboardingEdgeActivity.createIntent(this, initialValues,
                OnboardingEdgeActivity.OnboardingMode.ONBOARDING_END)
        val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.no_anim_medium)
        startActivity(intent, options.toBundle())
    }

    override fun clearFirstTimeConnectingFlag() {
        PreferenceStore.putBoolean("PREFERENCE_FIRST_TIME_CONNECTING", false)
    }

    override fun closeScreen() {
        finish()
    }

    override fun exitWithSlideAnimation() {
        // The exit transition is replaced after the back navigation, with no entering animation
        // and a slide out to the right.
        onBackPressed()
        overridePendingTransition(0, R.anim.slide_out_right)
    }

    /**
     * The tutorial presenter is a lateinit field, so calling this before onCreate has created it
     * throws.
     */
    override fun getProductNamePresenter(): ProductNamePresenter = tutorialPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding_flow)

        // A missing extra ends creation with an exception, because the tutorial presenter cannot
        // be built without these values.
        val initialConnectionValues =
                intent.getParcelableExtra<InitialConnectionValues>("_tutorial_hearing_version_intent_extra_") ?:
                throw IllegalStateException("initialConnectionValues was null")

        setPresenter(HearingSettingsContract(this))
        // The tutorial presenter must exist before onResume, onPause or getProductNamePresenter
        // run, since all of them use it.
        tutorialPresenter = TutorialPresenter(this, LazyHolder(this), initialConnectionValues, RxSchedulerProvider,
                bluetoothServiceManager, firmwareManager, buildConfig)

        applyCurrentHearProduct()
    }

    override fun onPause() {
        // Pausing before super and resuming after super keeps the presenter active only while the
        // activity itself is resumed.
        tutorialPresenter.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        tutorialPresenter.resume()
    }

    override fun setFitAlgorithmEnabled(set: Boolean) {
        PreferenceStore.putBoolean("_fit_algorithm_enabled_preference_", set)
    }

    override fun showConnectionError() {
        showErrorMessage(3, null)
    }

    override fun showErrorMessage(type: Int, message: String?) {
        ErrorMessagesActivity.show(this, type, message)
    }

    override fun checkConnectivity(showDialogOnFailure: Boolean): Boolean {
        // With showDialogOnFailure false, an offline device just returns false and shows no error
        // screen.
        val isNetworkConnectedVar = isNetworkConnected()

        if (showDialogOnFailure && !isNetworkConnectedVar) {
            showErrorMessage(7, null)
        }

        return isNetworkConnectedVar
    }

    private fun applyCurrentHearProduct() {
        applyHearProduct(HearingProductStore.getCurrentHearProduct())
    }

    companion object
}
