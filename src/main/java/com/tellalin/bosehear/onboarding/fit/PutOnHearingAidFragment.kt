/*
 * Shows the closing confirmation of the fit flow: a check image, label, message and OK button on a
 * shared image-label-message-one-button layout. Tapping OK forwards to the host activity's
 * OnCloseListener. That listener is captured in onAttach by casting the context, so the host is
 * expected to implement the interface.
 */
package com.tellalin.bosehear.onboarding.fit

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import com.tellalin.bmap.ui.presenter.DefaultPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.BaseOnboardingFragment
import com.tellalin.bosehear.onboarding.TutorialTag.Onboarding.PutOnHearingAidTag
import timber.log.Timber

class PutOnHearingAidFragment : BaseOnboardingFragment<DefaultPresenter>() {

    @BindView(R.id.image)
    internal lateinit var putOnHearingAidImage: ImageView

    @BindView(R.id.label)
    internal lateinit var putOnHearingAidLabel: TextView

    @BindView(R.id.message)
    internal lateinit var putOnHearingAidMessage: TextView

    @BindView(R.id.continue_button)
    internal lateinit var continueButton: Button

    /**
     * Assigned only in onAttach, and only when the cast succeeds.
     */
    private lateinit var putOnHearingAidCallback: OnCloseListener

    override val fragmentTag = PutOnHearingAidTag

    override fun getInitialAccessibilityFocus(): View = putOnHearingAidLabel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The generic layout carries no content of its own, so this step fills in the image and
        // all texts here.
        putOnHearingAidImage.setImageResource(R.drawable.circle_check)
        putOnHearingAidLabel.text = getString(R.string.eartips_step6_label)
        putOnHearingAidMessage.text = getString(R.string.eartips_step6_message)
        continueButton.text = getString(R.string.ok)
        // The fragment does not navigate itself; closing is left to the host.
        continueButton.setOnClickListener {
            putOnHearingAidCallback.onClose()
        }
    }

    override fun getLayoutResource(): Int = R.layout.layout_image_with_label_message_one_button

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is logged rather than rethrown, so attaching still completes and the
            // presenter is set.
            putOnHearingAidCallback = context as OnCloseListener
        } catch (e: ClassCastException) {
            Timber.e(e, "Host activity does not implement OnCloseListener")
        }
        setPresenter(DefaultPresenter())
    }
}
