/*
 * Shows a warning screen with an image, a label, a message and two buttons, all filled in from
 * code in onViewCreated over a shared two-button layout. The host activity, cast in onAttach, acts
 * as a ProductWarningCallback and decides whether the instructions button may open the user
 * manual. When it may, a chooser intent for the manual URL is started and an analytics event is
 * sent. The continue button asks the navigation router from the arguments for the step after this
 * fragment's tag and starts it on the onboarding flow manager.
 */
package com.tellalin.bosehear.onboarding.productmaintenance

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import com.tellalin.bmap.ui.callbacks.ProductWarningCallback
import com.tellalin.bmap.ui.presenters.FragmentPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.analytics.AppEvents
import com.tellalin.bosehear.analytics.events.onboarding.UserManualOpenedEvent
import com.tellalin.bosehear.onboarding.TutorialTag
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.BaseOnboardingFragment
import com.tellalin.bosehear.utils.IntentUtils

class BeanieWarningFragment : BaseOnboardingFragment<FragmentPresenter>() {

    private lateinit var callback: ProductWarningCallback

    // Router handed to this fragment through its arguments
    private val navigationRouter: NavigationRouter by lazy {
        val key = "_navigation_key_"
        val extra = arguments?.get(key)
        // Resolved lazily, so the argument is first checked on the first continue click; a missing
        // or non-NavigationRouter extra throws there rather than when the fragment is created.
        if (extra !is NavigationRouter) {
            throw IllegalArgumentException("Expected extra from key $key but no extra was found")
        }
        extra
    }

    @BindView(R.id.image)
    internal lateinit var warningImage: ImageView

    @BindView(R.id.label)
    internal lateinit var warningLabel: TextView

    @BindView(R.id.message)
    internal lateinit var warningMessage: TextView

    @BindView(R.id.top_button)
    internal lateinit var viewInstructionsButton: Button

    @BindView(R.id.continue_button)
    internal lateinit var continueButton: Button

    override fun getLayoutResource(): Int {
        return R.layout.layout_image_with_label_message_two_buttons
    }

    override fun getFragmentTag(): TutorialTag {
        return TutorialTag.Onboarding.WarningFragmentTag
    }

    override fun getInitialAccessibilityFocus(): View? = warningLabel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement ProductWarningCallback,
        // so every host activity must.
        callback = context as ProductWarningCallback
        presenter = FragmentPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        warningImage.setImageResource(R.drawable.beanie_warning)
        warningLabel.text = getString(R.string.beanie_warning_label)
        warningMessage.text = getString(R.string.beanie_warning_message)
        viewInstructionsButton.text = getString(R.string.view_instructions_tutorial_label)
        continueButton.text = getString(R.string.continue_string)

        viewInstructionsButton.setOnClickListener { onViewInstructionsClicked() }
        continueButton.setOnClickListener {
            // Passes the same tag that getFragmentTag returns, so the router moves on from this
            // screen.
            navigationRouter.nextStep(TutorialTag.Onboarding.WarningFragmentTag).start(onboardingFlowManager)
        }
    }

    private fun onViewInstructionsClicked() {
        val isUserManualUrlOpened = callback.canOpenUrl(true)
        // When the callback returns false, nothing happens: no intent is started and no event is
        // sent.
        if (isUserManualUrlOpened) {
            val url = getString(R.string.beanie_user_manual_url)
            val chooserTitle = getString(R.string.choose_an_application_label)
            startActivity(IntentUtils.createChooserIntent(url, chooserTitle))
            AppEvents.getInstance().send(UserManualOpenedEvent)
        }
    }
}
