/*
 * Shows one step of an earbud fit-help flow: a title, a message, one or two buttons and a
 * left/right in-ear status picture, all chosen by the FitHelpScreen value in the fragment
 * arguments. newInstance packs that screen and two in-ear flags into a Bundle, and the lazy
 * properties read them back on first use during onViewCreated. Button and disable-detection clicks
 * go to the hosting context, which onAttach casts to BeanieFitHelpFlowManager. The presenter is
 * built in onViewCreated and started or stopped as user visibility changes, and the show...Bud
 * methods serve both as its view callbacks and for the initial ear state.
 */
package com.tellalin.bosehear.fitflow.beanie

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.tellalin.bmap.model.fitflow.FitFlowConfig
import com.tellalin.bmap.ui.presenter.fitflow.BeanieFitHelpPresenter
import com.tellalin.bmap.ui.accessibility.AccessibilityText
import com.tellalin.bosehear.R
import com.tellalin.bosehear.setAccessibilityDescription
import com.tellalin.bosehear.onboarding.BaseOnboardingFragment
import com.tellalin.bosehear.onboarding.OnboardingFragment
import com.tellalin.bosehear.onboarding.OnboardingOrigin
import com.tellalin.bosehear.onboarding.OnboardingSteps
import com.tellalin.bosehear.onboarding.TaggedScreen
import com.tellalin.bosehear.onboarding.TutorialTag
import com.tellalin.bosehear.onboarding.goTo

class BeanieFitHelpFragment : BaseOnboardingFragment<BeanieFitHelpPresenter>(), BeanieFitHelpPresenter.BeanieFitHelpView  {
    /**
     * Each constant holds everything one screen needs: its tag, string resources and click
     * actions. A null firstButtonDescription means the first button is hidden, and the only such
     * constant also has a null first action. Actions take the flow manager as a parameter, so the
     * enum holds no reference to a fragment.
     */
    enum class FitHelpScreen(override val tag: TutorialTag, val titleResource: Int, val descriptionResource: Int,
                             val firstButtonDescription: Int?, val secondButtonDescription: Int,
                             val onFirstButtonClick: ((BeanieFitHelpFlowManager) -> Unit)?,
                             val onSecondButtonClick: (BeanieFitHelpFlowManager) -> Unit) :
            TaggedScreen {

        /**
         * The first button opens the beanie fit step and the second opens the beanie remote step,
         * both with origin FitHelp. Each passes the flow manager to goTo.
         */
        BASE_FIT_HELP(
                tag = TutorialTag.Onboarding.BaseFitHelpTag,
                titleResource = R.string.fit_help_label,
                descriptionResource = R.string.fit_help_message,
                firstButtonDescription = R.string.change_eartips_label,
                secondButtonDescription = R.string.help_with_fit_label,
                onFirstButtonClick = { goTo(OnboardingFragment.newInstance(OnboardingSteps.FitStepGroup.FitStep.Beanie, OnboardingOrigin.FitHelp), it) },
                onSecondButtonClick = { goTo(OnboardingFragment.newInstance(OnboardingSteps.RemoteStepGroup.RemoteStep.Beanie, OnboardingOrigin.FitHelp), it) }
        ),
        /**
         * This screen has a single button, which ends the flow through finishFitHelp.
         */
        HELP_WITH_FIT_FINAL(
                tag = TutorialTag.Onboarding.HelpWithFitFinal,
                titleResource = R.string.check_your_fit_label,
                descriptionResource = R.string.help_with_fit_final_message,
                firstButtonDescription = null,
                secondButtonDescription = R.string.done,
                onFirstButtonClick = null,
                onSecondButtonClick = {it.finishFitHelp()}
        )
    }
    companion object FACTORY {
        /**
         * Both flags default to true, so both buds show as in ear unless the caller says
         * otherwise. For example, newInstance(BASE_FIT_HELP, inLeftEar = false) shows the left bud
         * out and the right bud in.
         */
        fun newInstance(fitHelpScreen: FitHelpScreen, inLeftEar: Boolean = true, inRightEar: Boolean = true): BeanieFitHelpFragment {
            val args = Bundle()
            args.putSerializable(fitHelpScreenKey, fitHelpScreen)
            args.putSerializable(inLeftEarKey, inLeftEar)
            args.putSerializable(inRightEarKey, inRightEar)
            val fragment = BeanieFitHelpFragment()
            fragment.arguments = args
            return fragment
        }
        private const val inLeftEarKey = "in_left_ear"
        private const val inRightEarKey = "in_right_ear"
        private const val fitHelpScreenKey = "_fit_help_screen_key_"
    }

    override val layoutResource: Int
        get() = R.layout.fragment_beanie_fit_help

    /**
     * Assigned in onAttach. The click listeners that use it are set in onViewCreated, which runs
     * after attach.
     */
    private lateinit var beanieFitHelpFlowManager: BeanieFitHelpFlowManager
    // Arguments are read lazily and must be present with the expected type
    private val inLeftEar: Boolean by lazy {
        // A missing key and a value of another type both make as? yield null, so either case ends
        // in the exception, and only when the value is first read.
        arguments?.get(inLeftEarKey) as? Boolean
                ?: throw IllegalArgumentException("Expected extra from key $inLeftEarKey but no extra was found")
    }
    private val inRightEar: Boolean by lazy {
        arguments?.get(inRightEarKey) as? Boolean
                ?: throw IllegalArgumentException("Expected extra from key $inRightEarKey but no extra was found")
    }
    /**
     * A fragment built without newInstance fails here when onViewCreated first reads the title
     * resource.
     */
    private val fitHelpScreen: FitHelpScreen by lazy {
        arguments?.get(fitHelpScreenKey) as? FitHelpScreen
                ?: throw IllegalArgumentException("Expected extra from key $fitHelpScreenKey but no extra was found")
    }
    @BindView(R.id.fit_flow_disable_detection)
    internal lateinit var disableDetection: TextView
    @BindView(R.id.first_button)
    internal lateinit var firstButton: Button
    @BindView(R.id.label)
    internal lateinit var label: TextView
    @BindView(R.id.left_ear)
    internal lateinit var leftEar: ImageView
    @BindView(R.id.left_ear_container)
    internal lateinit var leftEarContainer: LinearLayout
    @BindView(R.id.left_ear_indicator)
    internal lateinit var leftEarIndicator: TextView
    @BindView(R.id.message)
    internal lateinit var message: TextView
    @BindView(R.id.right_ear)
    internal lateinit var rightEar: ImageView
    @BindView(R.id.right_ear_container)
    internal lateinit var rightEarContainer: LinearLayout
    @BindView(R.id.right_ear_indicator)
    internal lateinit var rightEarIndicator: TextView
    @BindView(R.id.second_button)
    internal lateinit var secondButton: Button

    /**
     * Comes from the same argument key as fitHelpScreen.
     */
    override val fragmentTag: TutorialTag
        get() = tutorialTagFromArguments(fitHelpScreenKey)

    /**
     * The screen reader starts on the title.
     */
    override fun getInitialAccessibilityFocus() = label

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement BeanieFitHelpFlowManager.
        beanieFitHelpFlowManager = context as BeanieFitHelpFlowManager
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter with the default fit-flow config is created each time the view is
        // created.
        presenter = BeanieFitHelpPresenter(this, FitFlowConfig.defaultConfig, bluetoothServiceManager, firmwareManager, buildConfig)

        label.text = getString(fitHelpScreen.titleResource)
        label.contentDescription = AccessibilityText.toContentDescription(getString(fitHelpScreen.titleResource))
        message.text = getString(fitHelpScreen.descriptionResource)
        message.contentDescription = AccessibilityText.toContentDescription(getString(fitHelpScreen.descriptionResource))
        // Copied to a local val because fitHelpScreen is a delegated property, so the compiler
        // cannot smart-cast the nullable field read through it.
        val firstButtonDescription = fitHelpScreen.firstButtonDescription
        if (firstButtonDescription != null) {
            firstButton.text = getString(firstButtonDescription)
            firstButton.setOnClickListener {
                // A safe call is needed because the action is nullable, even though this listener
                // is only set when a button label exists.
                fitHelpScreen.onFirstButtonClick?.invoke(beanieFitHelpFlowManager)
            }
        } else {
            // GONE also removes the button's space from the layout.
            firstButton.visibility = View.GONE
        }
        secondButton.text = getString(fitHelpScreen.secondButtonDescription)
        secondButton.setOnClickListener {
            fitHelpScreen.onSecondButtonClick.invoke(beanieFitHelpFlowManager)
        }

        // Every screen offers this link, and the action is delegated to the host.
        disableDetection.setOnClickListener {
            beanieFitHelpFlowManager.disableDetection()
        }

        // The initial ear images come only from the arguments given at creation.
        refreshEarStates()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each ear is handled on its own; inLeftEar = true and inRightEar = false give the left in-ear
     * image and the right out-of-ear image.
     */
    private fun refreshEarStates() {
        if (inLeftEar) {
            showLeftBudIn()
        } else {
            showLeftBudOut()
        }
        if (inRightEar) {
            showRightBudIn()
        } else {
            showRightBudOut()
        }
    }

    override fun showLeftBudIn() {
        leftEar.setImageResource(R.drawable.beanie_left_bud_in)
        leftEarIndicator.text = getString(R.string.fit_flow_bud_in_ear)
        // The status string is passed as the format argument of the ear-prefix string and set on
        // the container, so the image and its label are read together.
        val contentDescription = getString(R.string.left_ear_prefix_cd, getString(R.string.detected_in_ear_cd))
        leftEarContainer.setAccessibilityDescription(contentDescription)
    }

    override fun showRightBudIn() {
        rightEar.setImageResource(R.drawable.beanie_right_bud_in)
        rightEarIndicator.text = getString(R.string.fit_flow_bud_in_ear)
        val contentDescription = getString(R.string.right_ear_prefix_cd, getString(R.string.detected_in_ear_cd))
        rightEarContainer.setAccessibilityDescription(contentDescription)
    }

    override fun showLeftBudOut() {
        leftEar.setImageResource(R.drawable.beanie_left_bud_out)
        leftEarIndicator.text = getString(R.string.fit_flow_bud_not_in_ear)
        val contentDescription = getString(R.string.left_ear_prefix_cd, getString(R.string.not_detected_in_ear_cd))
        leftEarContainer.setAccessibilityDescription(contentDescription)
    }

    override fun showRightBudOut() {
        rightEar.setImageResource(R.drawable.beanie_right_bud_out)
        rightEarIndicator.text = getString(R.string.fit_flow_bud_not_in_ear)
        val contentDescription = getString(R.string.right_ear_prefix_cd, getString(R.string.not_detected_in_ear_cd))
        rightEarContainer.setAccessibilityDescription(contentDescription)
    }

    /**
     * The presenter runs only while this screen is visible to the user and stops when it is
     * hidden.
     */
    override fun onUserVisibilityChanged(visible: Boolean) {
        super.onUserVisibilityChanged(visible)
        if (visible) {
            presenter.start()
        } else {
            presenter.stop()
        }
    }
}
