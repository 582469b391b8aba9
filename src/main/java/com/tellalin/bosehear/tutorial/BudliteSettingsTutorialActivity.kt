/*
 * Shows a settings screen that lists four tutorials and opens the matching tutorial activity when
 * a row is tapped. Connection values arrive as an intent extra written by createIntent. They are
 * read lazily once and forwarded into each of the four tutorial intents, together with
 * NavigationRouter.SETTINGS. onCreate must inflate the layout and bind the views before the list
 * is populated, because populating touches the bound RecyclerView. Rows go to the adapter as pairs
 * of a title resource and a click action.
 */
package com.tellalin.bosehear.tutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bmap.ui.widget.CalligraphyToolbar
import com.tellalin.bmap.model.connection.InitialConnectionValues
import com.tellalin.bmap.presentation.presenter.BasePresenter
import com.tellalin.bmap.presentation.presenter.tutorial.TutorialPresenter
import com.tellalin.bosehear.BaseActivity
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.OnboardingConfig.DisplayStrategy
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingSectionStartFragment
import com.tellalin.bosehear.onboarding.fit.OnboardingFitHelpActivity
import com.tellalin.bosehear.onboarding.hearingfeatures.HearingAidFeaturesActivity
import com.tellalin.bosehear.onboarding.productmaintenance.ProductMaintenanceActivity
import com.tellalin.bosehear.onboarding.wear.OnboardingWearHelpActivity

/**
 * Activity that implements TutorialView and lists the available tutorials.
 * View is controlled by the [TutorialPresenter]
 */
class BudliteSettingsTutorialActivity : BaseActivity<BasePresenter>(), TutorialPresenter.TutorialView {

    companion object Companion {

        /**
         * Method to create an Intent to add initial connection values as intent extra
         */
        fun createIntent(context: Context, initialConnectionValues: InitialConnectionValues?): Intent {
            val intent = Intent(context, BudliteSettingsTutorialActivity::class.java)
            // The same key is read back by initialConnectionValuesHolder and by
            // BudliteTutorialActivity; a null argument is stored as is, so readers of the extra
            // get null.
            intent.putExtra("_tutorial_hearing_version_intent_extra_", initialConnectionValues)
            return intent
        }

    }

    @BindView(R.id.toolbar) internal lateinit var toolbar: CalligraphyToolbar
    @BindView(R.id.tutorial_recycler_view) internal lateinit var tutorialListView: RecyclerView

    /**
     * Evaluated on first access, which happens in populateTutorialList during onCreate. It yields
     * null when the intent or its extras are missing, or when the stored value is not an
     * InitialConnectionValues, and that null is then passed into every tutorial intent.
     */
    private val initialConnectionValuesHolder by lazy {
        if (intent != null && intent.extras != null) {
            intent.extras!!.get("_tutorial_hearing_version_intent_extra_") as? InitialConnectionValues
        } else {
            null
        }
    }

    private val tutorialAdapter = BudliteSettingsTutorialAdapter()

    /**
     * All four intents are built once, up front, so a tap only starts an already prepared intent;
     * every one is tagged with NavigationRouter.SETTINGS.
     */
    private fun populateTutorialList() {

        val wearPracticeIntent = OnboardingWearHelpActivity.createIntentForTutorial(
                this,
                initialConnectionValuesHolder,
                NavigationRouter.SETTINGS,
                DisplayStrategy.TUTORIAL)

        // Unlike the other three, this intent gets the changing-eartips section and no display
        // strategy.
        val changingEartipsIntent = OnboardingFitHelpActivity.createIntentForChangingTips(
                this,
                initialConnectionValuesHolder,
                NavigationRouter.SETTINGS,
                OnboardingSectionStartFragment.Section.CHANGING_EARTIPS
        )

        val tutorialIntent = HearingAidFeaturesActivity.createIntentForHearingFeaturesTutorial(
                this,
                initialConnectionValuesHolder,
                NavigationRouter.SETTINGS,
                DisplayStrategy.TUTORIAL)

        val productMaintenanceIntent = ProductMaintenanceActivity.createIntentForTutorial(
                this,
                initialConnectionValuesHolder,
                NavigationRouter.SETTINGS,
                DisplayStrategy.TUTORIAL,
                OnboardingSectionStartFragment.Section.PRODUCT_MAINTENANCE_TUTORIAL
        )

        tutorialListView.adapter = tutorialAdapter
        tutorialListView.layoutManager = LinearLayoutManager(this)
        // Tells RecyclerView that its own size does not depend on the adapter contents, so item
        // changes need not relayout the list itself.
        tutorialListView.setHasFixedSize(true)
        // Order in this list is the row order: wear, eartips, hearing features, then power and
        // charging; each lambda captures one of the intents built above.
        tutorialAdapter.submitList(listOf(
                BudliteSettingsTutorialAdapter.TutorialViewHolder.TutorialViewHolderData({startActivity(wearPracticeIntent)}, R.string.how_to_wear_string),
                BudliteSettingsTutorialAdapter.TutorialViewHolder.TutorialViewHolderData({ startActivity(changingEartipsIntent)}, R.string.changing_eartips_string),
                BudliteSettingsTutorialAdapter.TutorialViewHolder.TutorialViewHolderData({startActivity(tutorialIntent)}, R.string.interactive_tutorial_string),
                BudliteSettingsTutorialAdapter.TutorialViewHolder.TutorialViewHolderData({startActivity(productMaintenanceIntent)}, R.string.power_and_charging_string)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_budlite_settings_tutorial)

        // Must run after setContentView so the bound views exist, and before populateTutorialList,
        // which would otherwise read the uninitialized lateinit tutorialListView and throw.
        ButterKnife.bind(this)
        presenter = object : TutorialPresenter(this) {}

        // The toolbar navigation icon only closes this screen; it does not navigate anywhere else.
        toolbar.setNavigationOnClickListener {
            finish()
        }

        populateTutorialList()
    }

    /**
     * Displays error screen when a generic error occurs
     */
    override fun showGenericError() {
        // Uses the same error code as BudliteTutorialActivity.showGenericError.
        showError(3, null)
    }
}
