/*
 * Shows the intro screen of an onboarding section. Three text views are filled from a
 * SectionStart, a footer stub is handed to that section to set up, and a continue button passes
 * control to a NavigationRouter. Both objects come from the fragment arguments that newInstance
 * writes. SectionStart is read in onAttach, before any view exists, while the router is read
 * lazily on the first continue click. Each SectionStart object carries its own tag, string
 * resources and StepDelegate, so screens differ only by which object is passed in.
 */
package com.tellalin.bosehear.onboarding

import accessibility.accessibleText
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import butterknife.BindView
import com.tellalin.bmap.ui.presenter.HelpPresenter
import com.tellalin.bosehear.R
import java.io.Serializable
import java.util.Objects

class OnboardingSectionStartFragment : OnboardingBaseFragment<HelpPresenter>() {

    @BindView(R.id.continue_button) internal lateinit var continueButton: Button
    @BindView(R.id.onboarding_footer) internal lateinit var footer: ViewStub
    @BindView(R.id.header) internal lateinit var header: TextView
    @BindView(R.id.label) internal lateinit var label: TextView
    @BindView(R.id.message) internal lateinit var message: TextView

    /**
     * The router is looked up on first access, not at attach. If the argument is missing or is not
     * a NavigationRouter, IllegalArgumentException is thrown at that moment, which is the first
     * continue click. The key literal must match the one newInstance writes.
     */
    private val navigationRouter by lazy { arguments?.get("_navigation_key_") as? NavigationRouter
            ?: throw IllegalArgumentException("Expected extra from key _navigation_key_ but no extra was found") }
    /**
     * Assigned in onAttach, which runs before onViewCreated, so the view setup can read it.
     */
    private lateinit var sectionStart: SectionStart

    //region OnboardingBaseFragment methods
    override val fragmentTag: TutorialTag get() = tagFor(fragmentSectionStartKey)
    override val isTopLevel = true
    override val layoutResource = R.layout.fragment_onboarding_section_start

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each text view gets the resource text, plus a content description built by resolving the
        // same resource and passing the result through accessibleText.
        with(header) {
            setText(sectionStart.header)
            contentDescription = accessibleText(getString(sectionStart.header))
        }

        with(label) {
            setText(sectionStart.label)
            contentDescription = accessibleText(getString(sectionStart.label))
        }

        with(message) {
            setText(sectionStart.message)
            contentDescription = accessibleText(getString(sectionStart.message))
        }

        continueButton.setOnClickListener { onContinueClicked() }

        // How the footer stub is inflated or filled is left to the section's own delegate.
        sectionStart.setupStep(footer)
    }

    /**
     * Accessibility focus starts on the header, so the section title is reached first.
     */
    override fun getInitialAccessibilityFocus(): View? {
        return header
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing argument, or one that is not a SectionStart, makes the safe cast yield null.
        // requireNonNull then throws NullPointerException with this message and attach fails.
        sectionStart = Objects.requireNonNull(arguments?.getSerializable(fragmentSectionStartKey) as? SectionStart, "Section Start is null")
        presenter = HelpPresenter()
    }
    //endregion

    private fun onContinueClicked() {
        // Asks the router for the navigation keyed by this fragment's own tag, then runs it with
        // onboardingFlowManager.
        navigationRouter.navigateTo(fragmentTag).proceed(onboardingFlowManager)
    }

    //region Providers
    sealed class SectionStart(override val tag: TutorialTag,
                              val header: Int,
                              val label: Int,
                              val message: Int) : TaggedSection, Serializable {
        /**
         * SectionStart is Serializable so an object can be stored in the fragment Bundle. Every
         * subclass forwards this call to its own StepDelegate.
         */
        abstract fun setupStep(viewStub: ViewStub)

        object ProductMaintenance : SectionStart(TutorialTag.Onboarding.ProductMaintenanceTag, R.string.product_maintenace_header, R.string.product_maintenace_label, R.string.product_maintenace_message) {
            // Each object is a singleton, so this delegate is created once and shared by every
            // fragment that shows this section.
            private val delegate = StepDelegate(StepDelegateFactory.create(2, 3))

            override fun setupStep(viewStub: ViewStub) {
                delegate.setupStep(viewStub)
            }
        }

        /**
         * Uses the same tag, header and label as ProductMaintenance; only the message resource
         * differs.
         */
        object ProductMaintenanceIndy2 : SectionStart(TutorialTag.Onboarding.ProductMaintenanceTag, R.string.product_maintenace_header, R.string.product_maintenace_label, R.string.product_maintenace_message_indy2) {
            private val delegate = StepDelegate(StepDelegateFactory.create(2, 3))

            override fun setupStep(viewStub: ViewStub) {
                delegate.setupStep(viewStub)
            }
        }

        object WearHelp : SectionStart(TutorialTag.Onboarding.WearHelpTag, R.string.how_to_wear_header, R.string.how_to_wear_label, R.string.how_to_wear_message) {
            private val delegate = StepDelegate(StepDelegateFactory.create(1, 3))

            override fun setupStep(viewStub: ViewStub) {
                delegate.setupStep(viewStub)
            }
        }

        object HearingAidFeatures : SectionStart(TutorialTag.Onboarding.HearingAidFeaturesTag, R.string.app_and_hearing_aid_controls_header, R.string.app_and_hearing_aid_controls_label, R.string.app_and_hearing_aid_controls_message) {
            private val delegate = StepDelegate(StepDelegateFactory.create(3, 3))

            override fun setupStep(viewStub: ViewStub) {
                delegate.setupStep(viewStub)
            }
        }
    }
    //endregion

    companion object FACTORY {
        private const val fragmentSectionStartKey = "onboarding_section_start"

        fun newInstance(sectionStart: SectionStart, navigationRouter: NavigationRouter): OnboardingSectionStartFragment {
            // Both values are stored as Serializable in the arguments Bundle. The keys must match
            // the reads in onAttach and in navigationRouter.
            val args = Bundle().apply { putSerializable(fragmentSectionStartKey, sectionStart); putSerializable("_navigation_key_", navigationRouter) }
            return OnboardingSectionStartFragment().apply { arguments = args }
        }
    }
}
