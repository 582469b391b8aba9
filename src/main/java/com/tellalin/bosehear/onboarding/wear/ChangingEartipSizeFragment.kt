/*
 * Explains changing eartip size during wear onboarding. "Change now" opens ChangingEartipsActivity
 * for a result. "Later" continues through the NavigationRouter from this fragment's tag. The
 * router and the flag for showing the change button come from the arguments written by newInstance
 * and are read lazily, so a missing argument throws on first use. When the eartips activity
 * returns RESULT_OK with its pop flag set, the flow jumps back to the first wear step.
 */
package com.tellalin.bosehear.onboarding.wear

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import butterknife.BindView
import com.tellalin.bmap.ui.presenter.HelpPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingBaseFragment
import com.tellalin.bosehear.onboarding.TutorialTag
import k4.ContentDescriptions

class ChangingEartipSizeFragment : OnboardingBaseFragment<HelpPresenter>() {

    override val fragmentTag: TutorialTag = TutorialTag.Onboarding.ChangingEartipSizeTag

    /**
     * Read lazily on the first button click, so a missing or mistyped argument throws then rather
     * than when the fragment is created.
     */
    private val navigationRouter: NavigationRouter by lazy {
        arguments?.get(EXTRA_NAVIGATION_KEY)
            as? NavigationRouter
            ?: throw IllegalArgumentException("Extra from key '${EXTRA_NAVIGATION_KEY}' not found")
    }

    /**
     * Read in onViewCreated, so a missing flag throws while the view is set up.
     */
    private val showChangeEartipsButton: Boolean by lazy {
        arguments?.get(EXTRA_SHOW_CHANGE_EARTIP_BUTTON)
            as? Boolean
            ?: throw IllegalArgumentException("Extra from key '${EXTRA_SHOW_CHANGE_EARTIP_BUTTON}' not found")
    }

    @BindView(R.id.changing_eartip_label)
    internal lateinit var labelTextView: TextView

    @BindView(R.id.changing_eartip_message)
    internal lateinit var messageTextView: TextView

    @BindView(R.id.change_now_button)
    internal lateinit var changeNowButton: Button

    @BindView(R.id.maybe_later_button)
    internal lateinit var laterButton: Button

    override fun getLayoutResource(): Int = R.layout.fragment_changing_eartip_size

    /**
     * Screen readers start on the label.
     */
    override fun getInitialAccessibilityFocus(): View? = labelTextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // formatContentDescription builds the spoken text from the same strings that the label and
        // message show.
        labelTextView.contentDescription = ContentDescriptions.formatContentDescription(
            getString(R.string.changing_eartip_size_label)
        )
        messageTextView.contentDescription = ContentDescriptions.formatContentDescription(
            getString(R.string.changing_eartip_size_message)
        )
        // A false flag hides only the change button, so "later" always stays available.
        changeNowButton.isVisible = showChangeEartipsButton
        changeNowButton.setOnClickListener(::onChangeNowClicked)
        laterButton.setOnClickListener(::onLaterClicked)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The presenter is set on attach, before any view callbacks run.
        setPresenter(HelpPresenter())
    }

    private fun onChangeNowClicked(view: View) {
        // 700 is the request code that onActivityResult checks, and the same router goes to the
        // activity so it navigates the same way.
        onboardingFlowManager.startForResult(this, 700) { context, _ ->
            ChangingEartipsActivity.createIntent(context, navigationRouter)
        }
    }

    private fun onLaterClicked(view: View) {
        // routeFrom picks the next screen based on this fragment's tag.
        navigationRouter
            .routeFrom(fragmentTag)
            .navigate(onboardingFlowManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // All three conditions must hold; a cancel, missing data or a false pop flag leaves this
        // fragment showing.
        if (requestCode == 700 &&
            resultCode == Activity.RESULT_OK &&
            data?.getBooleanExtra("_should_pop_key_", false) == true) {
            // Moves the flow to the screen registered under the WearStep1 tag.
            onboardingFlowManager.goTo(TutorialTag.Onboarding.WearStep1Tag.tag)
        }
    }

    companion object {

        /**
         * The same key string is read by ChangingEartipsActivity from its intent.
         */
        private const val EXTRA_NAVIGATION_KEY = "_navigation_key_"
        private const val EXTRA_SHOW_CHANGE_EARTIP_BUTTON = "_show_change_eartips_button_"

        /**
         * showChangeEartipsButton defaults to true, so callers hide the button only by passing
         * false.
         */
        fun newInstance(
            navigationRouter: NavigationRouter,
            showChangeEartipsButton: Boolean = true
        ): ChangingEartipSizeFragment =
            ChangingEartipSizeFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_NAVIGATION_KEY, navigationRouter)
                    putBoolean(EXTRA_SHOW_CHANGE_EARTIP_BUTTON, showChangeEartipsButton)
                }
            }
    }
}
