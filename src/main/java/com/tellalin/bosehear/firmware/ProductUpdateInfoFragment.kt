/*
 * Shows firmware update information as a full-screen dialog fragment and forwards lifecycle and
 * button events to a ProductUpdatePresenter. The presenter answers through the ProductUpdateView
 * methods, which reveal the range group, the battery group and the update options. The host
 * context must implement Callback, and both the callback and the presenter are created lazily on
 * first use. When the fragment has a fragment manager it closes itself through that manager;
 * otherwise it finishes the host if the host is an Activity. Pausing and detaching each record an
 * analytics screen event.
 */
package com.tellalin.bosehear.firmware

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.Group
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.tellalin.bmap.core.config.FitFlowConfig
import com.tellalin.bmap.presenter.firmware.ProductUpdatePresenter
import com.tellalin.bmap.presenter.warning.ProductWarningCallback
import com.tellalin.bosehear.R
import com.tellalin.bosehear.analytics.AppEvents
import com.tellalin.bosehear.analytics.screens.ScreenEvent
import com.tellalin.bosehear.analytics.screens.firmware.FirmwareScreenEvent
import com.tellalin.bosehear.utils.FragmentManagerUtils

class ProductUpdateInfoFragment : BaseFirmwareFragment(), ProductUpdatePresenter.ProductUpdateView {

    interface Callback : ProductWarningCallback {
        fun onUpdateComplete()

        val parentScreenEvent: ScreenEvent?
    }

    @BindView(R.id.battery_group)
    lateinit var batteryGroup: Group

    @BindView(R.id.update_later_button)
    lateinit var doItLaterButton: Button

    @BindView(R.id.begin_update_button)
    lateinit var nextButton: Button

    @BindView(R.id.range_group)
    lateinit var rangeGroup: Group

    /**
     * Resolved on first use, so that use must happen while a context is attached. A context that
     * is null or does not implement Callback makes the cast throw.
     */
    private val callbackLazy = lazy { context as Callback  }
    /**
     * Built on the first presenter access, normally in onResume, from managers inherited from the
     * base fragment.
     */
    private val presenterLazy = lazy {
        ProductUpdatePresenter(
            this,
            FitFlowConfig.DEFAULT,
            bluetoothServiceManager,
            firmwareManager,
            buildConfig
        )
    }
    private val presenter: ProductUpdatePresenter by presenterLazy
    private val callback: Callback by callbackLazy

    private fun finishHostActivity() {
        (callback as? Activity)?.finish()
    }

    /**
     * dialog is null when the fragment is not shown as a dialog, so both window calls are skipped.
     */
    private fun setFullScreenDialogLayout() {
        val window = dialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setWindowAnimations(R.style.SettingsFullScreenDialogAnimationVertical)
    }

    /**
     * The window is sized and given its animation before super.onStart, which is where a
     * DialogFragment shows its dialog.
     */
    override fun onStart() {
        setFullScreenDialogLayout()
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewResumed()
    }

    override fun showRangeGroup() {
        rangeGroup.visibility = View.VISIBLE
    }

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style must be set before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.StetsonTheme)
        super.onCreate(savedInstanceState)
    }

    /**
     * The callback is told the update is complete before the fragment closes, on both the dismiss
     * path and the finish path.
     */
    override fun onDismissRequested() {
        callback.onUpdateComplete()

        if (fragmentManager != null) {
            v5()
        } else {
            finishHostActivity()
        }
    }

    @OnClick(R.id.product_update_info_nvga_close)
    fun goBack() {
        if (fragmentManager != null) {
            v5()
        } else {
            (callback as? Activity)?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_product_update_info, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun showUpdateOptions() {
        batteryGroup.visibility = View.VISIBLE
        nextButton.setText(R.string.begin_update_string)
        doItLaterButton.visibility = View.VISIBLE
        doItLaterButton.isEnabled = true
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen dismisses it, only while the fragment is attached to a fragment manager.
        if (fragmentManager != null) v5()
        presenter.onViewPaused()

        // The update info screen is recorded on every pause, after the presenter has been paused.
        AppEvents.getInstance().trackScreen(FirmwareScreenEvent.PRODUCT_UPDATE_INFO)
    }

    /**
     * Unlike goBack, this closes through FragmentManagerUtils.dismissDialog and does not notify
     * the callback of completion.
     */
    @OnClick(R.id.update_later_button)
    fun updateLaterClicked() {
        fragmentManager?.let { FragmentManagerUtils.dismissDialog(it) } ?: kotlin.run {
            finishHostActivity()
        }
    }

    @OnClick(R.id.begin_update_button)
    fun updateNowClicked() {
        presenter.startUpdate()
    }

    /**
     * The parent's screen event is recorded only when the callback supplies one. Because the
     * callback is lazy, this may be its first access, and that access happens before
     * super.onDetach.
     */
    override fun onDetach() {
        callback.parentScreenEvent?.let { parentScreenEvent ->
            AppEvents.getInstance().trackScreen(parentScreenEvent)
        }

        super.onDetach()
    }

}
