/*
 * Presents help contact options in a bottom sheet dialog whose content onCreateDialog inflates,
 * binds and hands to setBottomSheetBehavior. ButterKnife routes the SMS and call buttons to
 * handlers that call ContactHandler and then close the sheet. The toolbar's navigation button
 * posts a DisconnectEvent for the connected product, if one exists, before dismissing.
 */
package com.tellalin.bosehear.help

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.OnClick
import com.tellalin.bosehear.events.AppEvents
import com.tellalin.bosehear.events.types.ui.DisconnectEvent
import com.tellalin.bosehear.events.model.device.product.ProductId
import com.tellalin.bosehear.home.BaseBottomSheetFragment
import com.tellalin.bosehear.R
import timber.log.Timber

class HelpBottomSheetFragment : BaseBottomSheetFragment() {

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView: View = View.inflate(context, R.layout.fragment_help_bottom_sheet, null)
        dialog.setContentView(contentView)
        butterknife.ButterKnife.bind(this, contentView)

        setBottomSheetBehavior(contentView)

        // apply runs only when currentlyConnectedProductId is non-null, and the sheet is dismissed
        // either way.
        toolbar.setNavigationOnClickListener {
            ProductId.currentlyConnectedProductId?.apply {
                AppEvents.getInstance().post(DisconnectEvent(this))
            }
            dismiss()
        }

        return dialog
    }

    @OnClick(R.id.sms_button)
    fun onSmsButtonClicked() {
        ContactHandler.apply {
            selectSmsOption()
            // requireActivity throws IllegalStateException when the fragment is not attached; that
            // exception is logged and the sheet still dismisses afterwards.
            try {
                startSmsHandler(requireActivity())
            } catch (e: IllegalStateException) {
                Timber.e(e, "Activity Context was null when trying to start SMS handler Activity")
            }
        }
        dismiss()
    }

    @OnClick(R.id.call_button)
    fun onCallButtonClicked() {
        ContactHandler.apply {
            // The option is selected before the handler starts, in the same order as the SMS path.
            selectCallOption()
            try {
                startCallHandler(requireActivity())
            } catch (e: IllegalStateException) {
                Timber.e(e, "Activity Context was null when trying to start call handler Activity")
            }
        }
        dismiss()
    }

}
