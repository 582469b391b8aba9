/*
 * Shows the contact-us help screen with three buttons: call, text message and schedule a video
 * call. onCreateView inflates the layout and binds the buttons with ButterKnife. onViewCreated
 * then creates a new HelpPresenter and wires each button to its handler, relying on that binding
 * having already run. The call and SMS handlers report through analytics and then launch through
 * CallHandler. The video-call handler logs an event and hands off to the hosting context, which
 * must implement OnContactUsListener.
 */
package com.tellalin.bosehear.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bmap.ui.presenter.HelpPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.BaseFragment
import com.tellalin.bosehear.onboarding.FragmentTag
import com.tellalin.bosehear.onboarding.TaggedFragment
import g5.CallHandler
import timber.log.Timber
import w4.AnalyticsAction
import w4.AnalyticsScreen

class ContactUsHelpFragment : BaseFragment<HelpPresenter>(), TaggedFragment {

    /**
     * The cast runs on first access, which is the first video-call click, so a host that does not
     * implement OnContactUsListener fails with ClassCastException at that point rather than on
     * attach.
     */
    private val callbackProvider = lazy { context as OnContactUsListener }

    @BindView(R.id.call_button)
    lateinit var callButton: Button

    private fun onCallClicked(view: View) {
        CallHandler.apply {
            report(analytics)
            // requireActivity throws IllegalStateException when the fragment is not attached; that
            // failure is only logged, and the analytics report above has already been sent.
            try {
                startCallHandlerActivity(requireActivity())
            } catch (illegalStateException: IllegalStateException) {
                Timber.e(illegalStateException, "Activity Context was null when trying to start call handler Activity")
            }
        }
    }

    @BindView(R.id.sms_button)
    lateinit var smsButton: Button

    private fun onSmsClicked(view: View) {
        CallHandler.apply {
            sendSmsReport(analytics)
            try {
                sendSms(requireActivity())
            } catch (illegalStateException: IllegalStateException) {
                Timber.e(illegalStateException, "Activity Context was null when trying to start SMS handler Activity")
            }
        }
    }

    @BindView(R.id.schedule_video_call_button)
    lateinit var scheduleVideoCallButton: Button

    private fun onScheduleVideoCallClicked(view: View) {
        analytics.event(AnalyticsAction.SCHEDULE_VIDEO_CALL_BUTTON)
        // Passes the string resource id rather than resolved text, so the listener receives an
        // Int.
        callback.onScheduleVideoCall(R.string.bose_indy_vps_schedule_video_call_url)
    }

    private val callback get() = callbackProvider.value

    override val fragmentTag: FragmentTag = HelpTag.ContactUsHelpTag

    override fun onResume() {
        super.onResume()
        analytics.screen(AnalyticsScreen.CONTACT_US_HELP_SCREEN)
    }

    interface OnContactUsListener {

        fun onScheduleVideoCall(url: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_contact_us, viewGroup, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh presenter is assigned every time the view is created.
        presenter = HelpPresenter()

        callButton.setOnClickListener(::onCallClicked)
        smsButton.setOnClickListener(::onSmsClicked)
        scheduleVideoCallButton.setOnClickListener(::onScheduleVideoCallClicked)
    }
}
