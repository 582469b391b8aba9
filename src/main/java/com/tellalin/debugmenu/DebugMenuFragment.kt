/*
 * Shows the debug menu as a vertical RecyclerView list. The layout is inflated and its views are
 * bound, the list is wired to the adapter, and the presenter's item list is pushed into the
 * adapter whenever it changes. The presenter and adapter are lateinit, so they must be set before
 * onViewCreated runs.
 */
package com.tellalin.debugmenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import menu.BaseTutorialTag
import menu.DebugMenuAdapter
import menu.DebugMenuPresenter
import menu.ViewIds

abstract class DebugMenuFragment : Fragment() {
    lateinit var unbinder: Unbinder

    lateinit var presenter: DebugMenuPresenter

    lateinit var adapter: DebugMenuAdapter

    @BindView(ViewIds.debugMenuRecyclerView)
    lateinit var debugMenuRecyclerView: RecyclerView

    private fun setupDebugMenuRecyclerView(adapter: DebugMenuAdapter) {
        debugMenuRecyclerView.adapter = adapter
        debugMenuRecyclerView.layoutManager =
            LinearLayoutManager(w5(), RecyclerView.VERTICAL, false)
    }

    /**
     * Stops the presenter before the superclass handling runs. R4 mirrors this by starting the
     * presenter after its superclass call.
     */
    override fun M4() {
        this.presenter.stop()

        super.M4()
    }

    override fun R4() {
        super.R4()

        this.presenter.start()
    }

    override fun k4() {
        super.k4()

        this.unbinder.unbind()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(BaseTutorialTag.layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This binding must come first, because debugMenuRecyclerView is lateinit and only this
        // call fills it.
        this.unbinder = ButterKnife.bind(
            this,
            view,
        )

        this.setupDebugMenuRecyclerView(this.adapter)

        // Observing with viewLifecycleOwner ties the subscription to the view, so updates stop
        // once the view is destroyed.
        this.presenter.debugMenuItems.observe(viewLifecycleOwner) { this.adapter.submitList(it) }

        this.presenter.loadDebugMenuItems()
    }
}
