/*
 * Drives the firmware update screen for the current hearing product. It reads the shouldInitUpdate
 * extra, builds an IndyFirmwarePresenter from the inherited Bluetooth, firmware and build config
 * members, starts it, and then runs the base class's update flow. The presenter reports progress
 * as percent text and can route to the connected screen. A help request opens the connection help
 * screen for a result, and a matching result goes to the searching screen. Every navigation also
 * finishes this activity.
 */
package com.tellalin.bosehear.firmware

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tellalin.bmap.rx.HearingProductStore
import com.tellalin.bmap.rx.utils.RxSchedulerProvider
import com.tellalin.bosehear.home.ConnectedToHeadphoneActivity
import com.tellalin.bosehear.searching.IndyConnectionHelpActivity
import com.tellalin.bosehear.searching.SearchingActivity
import t2.IndyFirmwarePresenter
import y5.HearProduct

class IndyFirmwareUpdatingActivity : FirmwareUpdatingActivity(), IndyFirmwarePresenter.View {

    companion object {
        /**
         * The extra is always written, defaulting to false, so the lazy read below succeeds for
         * activities launched through this method.
         */
        fun start(activity: Activity, shouldInitUpdate: Boolean = false) {
            activity.apply {
                Intent(this, IndyFirmwareUpdatingActivity::class.java).apply {
                    putExtra("shouldInitUpdate", shouldInitUpdate)
                    startActivity(this)
                }
            }
        }
    }

    private lateinit var presenter: IndyFirmwarePresenter
    private lateinit var indyProduct: HearProduct
    /**
     * Throws when the extra is absent or not a Boolean, for example when the activity is started
     * with a plain intent.
     */
    private val shouldInitFirmwareUpdate: Boolean by lazy {
        intent?.extras?.get("shouldInitUpdate") as? Boolean
            ?: throw IllegalArgumentException("Expected extra from key shouldInitUpdate but no extra was found")
    }

    override fun onHelpRequested(step: Int) {
        // The step is ignored. 1764 is the request code onActivityResult checks, and indyProduct
        // is set in onCreate before the presenter can ask for help.
        startActivityForResult(IndyConnectionHelpActivity.createIntent(this, IndyConnectionHelpActivity.HelpScreen.OtaErrorScreen(indyProduct)), 1764)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        indyTextProgress.visibility = View.VISIBLE
        // Read before the presenter is created, so the help and searching screens get the product.
        indyProduct = HearingProductStore.getCurrentHearProduct()
        presenter = IndyFirmwarePresenter(
                this,
                RxSchedulerProvider,
                bluetoothServiceManager,
                firmwareManager,
                buildConfig,
                shouldInitFirmwareUpdate
        )
        // The presenter is started before startFirmwareUpdate runs.
        presenter.start()
        startFirmwareUpdate()
    }


    override fun openConnectedScreen() {
        startActivity(ConnectedToHeadphoneActivity.createIntent(this, null))
        finish()
    }

    override fun showProgress(progress: Int) {
        // A progress of 42 shows as "42%".
        indyTextProgress.text = "$progress%"
    }

    fun openSearching() {
        startActivity(SearchingActivity.createIntent(this, indyProduct))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result from the connection help screen opened in onHelpRequested
        if (requestCode == 1764 && resultCode == 715) {
            openSearching()
        }
    }
}
