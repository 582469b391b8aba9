/*
 * Plays a looping pairing video while a TrapperPairingPresenter pairs one scanned device and
 * updates the on-screen message. The device travels by identifier: createIntent saves it in
 * ScannedDeviceRepository and stores its bmapIdentifier and product id in the intent, onCreate
 * looks it up again, and finishWithScannedDevice saves it once more and returns only the
 * identifier with RESULT_OK. The result starts as RESULT_CANCELED, so leaving by back or the home
 * button reports cancellation. Playback starts in onResume and stops in onPause and on back.
 */
package com.tellalin.bosehear.productselection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import base.BasePresenterActivity
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bmap.model.enums.BoseProductId
import com.tellalin.bmap.rx.ScannedDeviceRepository
import com.tellalin.bmap.rx.utils.RxSchedulerProvider
import com.tellalin.bosehear.R
import device.ScannedBoseDevice
import pairing.TrapperPairingPresenter
import services.ServiceProvider

class TrapperPairingVideoActivity : BasePresenterActivity<TrapperPairingPresenter>(), TrapperPairingPresenter.View {

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.pairing_message)
    lateinit var pairingMessage: TextView

    @BindView(R.id.video)
    lateinit var video: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_headphone_pairing_video)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val deviceId = intent.getStringExtra("SCANNED_DEVICE_EXTRA")
        // Resolves the identifier written by createIntent back to the device saved there.
        val scannedBoseDevice = ScannedDeviceRepository.find(deviceId)
        // Reads back the BoseProductId that createIntent stored as a Serializable extra.
        val selectedProduct = intent.getSerializableExtra("selected_product") as BoseProductId
        presenter = TrapperPairingPresenter(
            this, PairingPackageContext(), scannedBoseDevice, selectedProduct,
            RxSchedulerProvider.DEFAULT, bluetoothServiceManager, firmwareManager,
            buildConfig, ServiceProvider.provide()
        )
        presenter.setShouldIgnoreConnectedCheck(true)
        setupVideo()

        // Make sure we return nothing to our upstream.
        setResult(Activity.RESULT_CANCELED, null)
    }

    private fun setupVideo() {
        // Draws the video surface above the rest of the window.
        video.setZOrderOnTop(true)
        video.setVideoPath(presenter.videoPath())
        // Runs once the media is ready; looping keeps the clip repeating until playback is stopped
        // in onPause or on back.
        video.setOnPreparedListener { mp ->
            mp.isLooping = true

            // Clear the video background from the layout
            video.setBackgroundResource(0)
        }
    }

    /**
     * Called to specify a resource ID that is used as the user-visible message describing what
     * step of this pairing we are on.
     */
    override fun setPairingMessage(message: Int) {
        // The argument is a string resource ID, so setText(Int) resolves it to text.
        pairingMessage.setText(message)
    }

    override fun finishWithScannedDevice(scannedBoseDevice: ScannedBoseDevice) {
        // Store the device so it can be looked up by its identifier.
        ScannedDeviceRepository.save(scannedBoseDevice)

        val data = Intent().apply {
            // Just return the key/id.
            putExtra("SCANNED_DEVICE_EXTRA", scannedBoseDevice.bmapIdentifier)
        }

        // Pass the data back to the calling activity.
        setResult(Activity.RESULT_OK, data)
        // Finishing right after setResult delivers the identifier to the caller, which can look
        // the device up in the repository.
        finish()
    }

    override fun onBackPressed() {
        // The super call is skipped; the activity stops the video and finishes with the
        // RESULT_CANCELED set in onCreate.
        video.stopPlayback()
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true shows the menu even though no items are inflated.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home behaves like back here and finishes with the cancelled result.
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        video.stopPlayback()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Playback starts on every resume, paired with the stop in onPause.
        video.start()
    }

    /**
     * An override of [DefaultPresenterDependencies] which supplies this activity's package name.
     */
    private inner class PairingPackageContext : DefaultPresenterDependencies(), TrapperPairingPresenter.Dependencies {
        /**
         * Supplies this activity's package name to the presenter; the other dependencies come from
         * DefaultPresenterDependencies.
         */
        override fun getPackageName(): String = this@TrapperPairingVideoActivity.packageName
    }

    companion object {

        fun createIntent(context: Context, scannedBoseDevice: ScannedBoseDevice): Intent {
            // Pre-save our device.
            ScannedDeviceRepository.save(scannedBoseDevice)

            val intent = Intent(context, TrapperPairingVideoActivity::class.java)
            intent.putExtra("SCANNED_DEVICE_EXTRA", scannedBoseDevice.bmapIdentifier)
            intent.putExtra("selected_product", scannedBoseDevice.boseProductId)
            return intent
        }
    }
}
