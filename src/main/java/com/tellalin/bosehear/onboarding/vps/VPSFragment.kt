/*
 * Shows the screen inflated from fragment_vps, whose dismiss and schedule buttons are wired
 * through ButterKnife to the two click handlers. Each handler logs an analytics event tagged with
 * the connected product id when one exists. Dismiss then finishes the host activity, while
 * schedule hands off to the host through OnScheduleVPSCallSelectedListener. A FragmentPresenter is
 * created once the view exists.
 */
package com.tellalin.bosehear.onboarding.vps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.OnClick
import com.tellalin.bmap.ui.presenters.FragmentPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.analytics.AppEvents
import com.tellalin.bosehear.analytics.events.onboarding.DismissVpsEvent
import com.tellalin.bosehear.analytics.events.onboarding.ScheduleVideoCallEvent
import com.tellalin.bosehear.analytics.events.onboarding.VpsClosedEvent
import com.tellalin.bosehear.analytics.model.attributes.product.ProductId
import com.tellalin.bosehear.onboarding.BaseOnboardingPresenterFragment

class VPSFragment : BaseOnboardingPresenterFragment<FragmentPresenter>() {

    interface OnScheduleVPSCallSelectedListener {
        fun onScheduleVideoCall()
    }

    /**
     * Cast on first use, which is the schedule click; a host that does not implement the listener
     * throws at that point.
     */
    private val callback: OnScheduleVPSCallSelectedListener by lazy { context as OnScheduleVPSCallSelectedListener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_vps, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Adds a VpsClosedEvent after the base behaviour runs.
     */
    override fun G4() {
        super.G4()
        AppEvents.getInstance().send(VpsClosedEvent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = FragmentPresenter()
    }

    @OnClick(R.id.dismiss_button)
    fun onDismissButtonClicked() {
        val scoId = ProductId.currentlyConnectedProductId
        // With no connected product the event is skipped, but the activity still finishes.
        if (scoId != null) AppEvents.getInstance().send(DismissVpsEvent(scoId))
        activity?.finish()
    }

    @OnClick(R.id.schedule_video_call_button)
    fun onScheduleVideoCallButtonClicked() {
        val scoId = ProductId.currentlyConnectedProductId
        if (scoId != null) AppEvents.getInstance().send(ScheduleVideoCallEvent(scoId))
        callback.onScheduleVideoCall()
    }
}
