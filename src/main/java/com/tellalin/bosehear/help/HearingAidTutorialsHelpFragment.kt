/*
 * Shows the help screen's list of hearing aid tutorials, where tapping a row starts a prebuilt
 * activity intent. ButterKnife binds the RecyclerView in onCreateView, and onViewCreated attaches
 * a plain FragmentPresenter. onResume builds the intents, fills the adapter and posts a navigation
 * event. Because onResume always follows onCreateView, the list view is bound before
 * setupTutorialList touches it. The adapter lives in a field, so the same instance is reattached
 * and handed a new list on every resume.
 */
package com.tellalin.bosehear.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.tellalin.bmap.mvp.presenter.FragmentPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.events.AppEvents
import com.tellalin.bosehear.events.types.ui.HelpEvents
import com.tellalin.bosehear.onboarding.BatteryReplaceActivity
import com.tellalin.bosehear.onboarding.BaseOnboardingPresenterFragment
import com.tellalin.bosehear.onboarding.DisplayStrategy
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingFragmentTag
import com.tellalin.bosehear.onboarding.OnboardingSectionStartFragment
import com.tellalin.bosehear.onboarding.OnboardingView
import com.tellalin.bosehear.onboarding.TutorialTag
import com.tellalin.bosehear.onboarding.hearingfeatures.HearingAidFeaturesActivity
import com.tellalin.bosehear.onboarding.productmaintenance.ProductMaintenanceActivity
import com.tellalin.bosehear.onboarding.wear.OnboardingWearHelpActivity
import com.tellalin.bosehear.tutorial.IndyTutorialAdapter
import com.tellalin.bosehear.tutorial.IndyTutorialAdapter.TutorialViewHolder

/**
 * Through its base class and OnboardingView it takes part in the onboarding presenter framework,
 * which is why it reports a fragment tag and installs a presenter.
 */
class HearingAidTutorialsHelpFragment : BaseOnboardingPresenterFragment<FragmentPresenter>(),
    OnboardingView {

    override fun getFragmentTag(): OnboardingFragmentTag {
        return HelpTag.OwnersManualHelpTag
    }

    /**
     * Filled in by ButterKnife in onCreateView; as a lateinit property, reading it before that
     * binding throws.
     */
    @BindView(R.id.recyclerView_hearing_aid_tutorials)
    internal lateinit var tutorialListView: RecyclerView

    /**
     * Created once per fragment instance and reused across resumes; setTutorials receives a new
     * list each time setupTutorialList runs.
     */
    private val tutorialAdapter = IndyTutorialAdapter()

    /**
     * Builds one intent per tutorial, wires up the RecyclerView, then maps title, icon and intent
     * triples into clickable items in display order.
     */
    private fun setupTutorialList() {
        val context = requireContext()
        // Every intent built here except the battery one gets this HELP flow and the DEFAULT
        // display strategy.
        val flow = NavigationRouter.Flow.HELP
        val displayStrategy = DisplayStrategy.DEFAULT
        // The three wear-help intents differ only in tutorialHashTag, and each passes null as the
        // second positional argument.
        val wearStep1Intent = OnboardingWearHelpActivity.newIntent(
            context,
            null,
            flow = flow,
            displayStrategy = displayStrategy,
            tutorialHashTag = TutorialTag.Onboarding.WearStep1Tag.tag,
            breadcrumbDotsVisible = true
        )
        val cableFitStep1Intent = OnboardingWearHelpActivity.newIntent(
            context,
            null,
            flow = flow,
            displayStrategy = displayStrategy,
            tutorialHashTag = TutorialTag.Onboarding.CableFitStep1Tag.tag,
            breadcrumbDotsVisible = true
        )
        val earTipsStep1Intent = OnboardingWearHelpActivity.newIntent(
            context,
            null,
            flow = flow,
            displayStrategy = displayStrategy,
            tutorialHashTag = TutorialTag.Onboarding.EartipsStep1Tag.tag,
            breadcrumbDotsVisible = true
        )
        // The battery intent is built from the context alone, with no flow, strategy or tag.
        val batterySwapIntent = BatteryReplaceActivity.newIntent(context)
        // breadcrumbDotsVisible is not passed here, so whatever default the factory declares
        // applies.
        val appTutorialIntent = HearingAidFeaturesActivity.newIntent(
            context,
            null,
            flow = flow,
            displayStrategy = displayStrategy,
            tutorialHashTag = TutorialTag.Onboarding.InteractiveTutorialStep1Tag.tag
        )
        val caringForHearingAidsIntent = ProductMaintenanceActivity.newIntent(
            context,
            null,
            flow = flow,
            displayStrategy = displayStrategy,
            initialFragment = OnboardingSectionStartFragment.Section.PRODUCT_MAINTENANCE_TUTORIAL,
            tutorialHashTag = TutorialTag.Onboarding.ProductMaintenanceTag.tag,
            breadcrumbDotsVisible = true
        )
        // Same activity and initial section as the care intent; only the tutorial tag differs.
        val newUserTipsIntent = ProductMaintenanceActivity.newIntent(
            context,
            null,
            flow = flow,
            displayStrategy = displayStrategy,
            initialFragment = OnboardingSectionStartFragment.Section.PRODUCT_MAINTENANCE_TUTORIAL,
            tutorialHashTag = TutorialTag.Onboarding.NewUserTipsTag.tag,
            breadcrumbDotsVisible = true
        )

        // Adapter and layout manager are reassigned on every resume because this method runs from
        // onResume.
        tutorialListView.adapter = tutorialAdapter
        tutorialListView.layoutManager = LinearLayoutManager(tutorialListView.context)
        // With a fixed size, RecyclerView does not re-measure itself when items change, since its
        // bounds do not depend on the adapter contents.
        tutorialListView.setHasFixedSize(true)

        // Each triple holds a string resource, a drawable resource and an intent, and map
        // destructures it into a TutorialItem whose click starts that intent from the fragment's
        // context; eight rows result, in the order listed.
        val tutorials = listOf(
            Triple(R.string.how_to_wear_header, R.drawable.how_to_wear_icon, wearStep1Intent),
            Triple(R.string.cable_fit_header, R.drawable.cable_fit_icon, cableFitStep1Intent),
            Triple(R.string.changing_eartips, R.drawable.ear_tips_icon, earTipsStep1Intent),
            Triple(R.string.replacing_batteries, R.drawable.battery_icon, batterySwapIntent),
            Triple(R.string.changing_cables, R.drawable.cables_icon, appTutorialIntent),
            Triple(
                R.string.app_and_hearing_aid_controls_header,
                R.drawable.interactive_icon,
                appTutorialIntent,
            ),
            Triple(
                R.string.caring_hearing_aids,
                R.drawable.maintenance_icon,
                caringForHearingAidsIntent,
            ),
            Triple(R.string.tips_new_user, R.drawable.tips_icon, newUserTipsIntent),
        ).map { (title, icon, intent) ->
            TutorialViewHolder.TutorialItem(
                onClick = { context.startActivity(intent) },
                textResId = title,
                iconResId = icon,
            )
        }

        tutorialAdapter.setTutorials(tutorials)
    }

    /**
     * Running setup here rather than once in onViewCreated recreates the intents and list each
     * time the screen returns to the foreground, and the navigation event is posted on every
     * resume.
     */
    override fun onResume() {
        super.onResume()
        setupTutorialList()
        AppEvents.getInstance().post(HelpEvents.NavigatedToHearingAidTutorialsHelpScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize the presenter
        setPresenter(FragmentPresenter())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_hearing_aid_tutorials_help, container, false)
        // Binding here fills tutorialListView; the returned Unbinder is not kept.
        butterknife.ButterKnife.bind(this, view)
        return view
    }
}
