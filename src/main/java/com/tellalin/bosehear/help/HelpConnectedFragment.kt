/*
 * Lists three help entries in a RecyclerView and forwards the chosen entry to the hosting context,
 * which must implement OnMainHelpSelectedListener. The adapter is built lazily, once per fragment
 * instance, from helpItems and two handlers. Item clicks go to the host, while card callbacks
 * install DoubleTapDelegate on the given card. onCreateView binds the recycler view, and
 * onViewCreated then creates a presenter and attaches the adapter.
 */
package com.tellalin.bosehear.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bmap.ui.presenter.HelpPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.BaseFragment
import g5.HelpAdapter
import q3.HelpItem
import q3.HelpType
import w4.AnalyticsScreen

class HelpConnectedFragment : BaseFragment<HelpPresenter>() {

    interface OnMainHelpSelectedListener {
        fun onHelpItemSelected(helpItem: HelpItem)
    }

    @BindView(R.id.help_recycler_view)
    lateinit var helpRecyclerView: RecyclerView


    private val itemClickHandler: (HelpItem) -> Unit = {
        callback.onHelpItemSelected(it) }
    private val cardClickHandler: (CardView) -> Unit = {
        setupNextImageForAccessibility(it) }
    /**
     * The cast happens on the first item selection, so a host without the interface throws
     * ClassCastException there.
     */
    private val callbackProvider = lazy { context as OnMainHelpSelectedListener }
    private val adapterProvider = lazy {
        HelpAdapter(helpItems, itemClickHandler, cardClickHandler)
    }

    private val callback get() = callbackProvider.value
    /**
     * Builds a new list on every read, but the lazy adapter reads it only once, so changes here
     * reach new fragment instances only.
     */
    private val helpItems
        get() = listOf(
            HelpItem(HelpType.CONTACT_US, R.drawable.customer_service, R.string.help_contact_us),
            HelpItem(HelpType.HEARING_AID_TUTORIALS, R.drawable.star,  R.string.help_hearing_aid_tutorials),
            HelpItem(HelpType.HELP_CENTER, R.drawable.help_center, R.string.help_help_center)
        )
    private val helpRecyclerViewAdapter get() = adapterProvider.value

    override fun onResume() {
        super.onResume()
        analytics.screen(AnalyticsScreen.HELP_CONNECTED_SCREEN)
    }

    private fun setDoubleTapDescription(view: View) {
        ViewCompat.setAccessibilityDelegate(view, DoubleTapDelegate(view) )
    }

    private fun setupNextImageForAccessibility(view: View) {
        setDoubleTapDescription(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_help_connected_product, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = HelpPresenter()

        // Because the adapter is held by the fragment, a recreated view is given the same adapter
        // instance.
        helpRecyclerView.adapter = helpRecyclerViewAdapter
    }
}
