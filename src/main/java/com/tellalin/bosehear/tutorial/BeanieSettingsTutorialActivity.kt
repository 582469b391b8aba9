/*
 * Shows a list of four tutorial entries, each of which opens a separate help or tutorial screen
 * when tapped. The activity reads an optional InitialConnectionValues from its intent and passes
 * it, along with a TUTORIAL source, into the Intent for each destination. Those Intents are
 * wrapped in click lambdas and handed to BeanieSettingsTutorialAdapter as one list. Callers should
 * build this activity's Intent with newIntent, which writes the same extra key that the lazy
 * property reads back.
 */
package com.tellalin.bosehear.tutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bmap.mvp.presenter.BasePresenter
import com.tellalin.bmap.mvp.presenter.tutorial.TutorialPresenter
import com.tellalin.bmap.rx.presets.InitialConnectionValues
import com.tellalin.bmap.ui.widget.CalligraphyToolbar
import com.tellalin.bosehear.BasePresenterActivity
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.DisplayStrategy
import com.tellalin.bosehear.onboarding.NavigationRouter
import com.tellalin.bosehear.onboarding.OnboardingSectionStartFragment
import com.tellalin.bosehear.onboarding.fit.OnboardingFitHelpActivity
import com.tellalin.bosehear.onboarding.hearingfeatures.HearingAidFeaturesActivity
import com.tellalin.bosehear.onboarding.productmaintenance.ProductMaintenanceActivity
import com.tellalin.bosehear.onboarding.wear.OnboardingWearHelpActivity
import com.tellalin.bosehear.tutorial.BeanieSettingsTutorialAdapter.TutorialViewHolder.TutorialViewHolderData

class BeanieSettingsTutorialActivity : BasePresenterActivity<BasePresenter>(), TutorialPresenter.TutorialView {

    @BindView(R.id.toolbar)
    internal lateinit var toolbar: CalligraphyToolbar

    @BindView(R.id.tutorial_recycler_view)
    internal lateinit var tutorialListView: RecyclerView

    // null when the extra is missing or not InitialConnectionValues
    private val initialConnectionValuesLazy: InitialConnectionValues? by lazy {
        intent?.extras?.get("_tutorial_hearing_version_intent_extra_") as? InitialConnectionValues
    }
    private val initialConnectionValues: InitialConnectionValues?
        get() = initialConnectionValuesLazy

    private val adapter = BeanieSettingsTutorialAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beanie_settings_tutorial)
        // Must run after setContentView and before the toolbar or list is touched; otherwise those
        // lateinit fields throw on access.
        ButterKnife.bind(this)

        // An empty anonymous subclass is installed as the presenter, with this activity as its
        // TutorialView.
        setPresenter(object : TutorialPresenter(this) {})

        toolbar.setNavigationOnClickListener { finish() }
        populateTutorials()
    }

    private fun populateTutorials() {
        // All four Intents are built once and captured by the click lambdas below, so every tap on
        // a row starts the same Intent instance with the same possibly null connection values.
        val wearHelpIntent: Intent = OnboardingWearHelpActivity.newIntent(this, initialConnectionValues, NavigationRouter.Source.TUTORIAL, DisplayStrategy.DEFAULT)
        val fitHelpIntent: Intent = OnboardingFitHelpActivity.newIntent(this, initialConnectionValues, NavigationRouter.Source.TUTORIAL, OnboardingSectionStartFragment.Section.CHANGING_EARTIPS)
        val hearingIntent: Intent = HearingAidFeaturesActivity.newIntent(this, initialConnectionValues, NavigationRouter.Source.TUTORIAL, DisplayStrategy.DEFAULT)
        val useAndCareIntent: Intent = ProductMaintenanceActivity.newIntent(this, initialConnectionValues, NavigationRouter.Source.TUTORIAL, DisplayStrategy.DEFAULT, OnboardingSectionStartFragment.Section.PRODUCT_MAINTENANCE_TUTORIAL)

        tutorialListView.adapter = adapter
        tutorialListView.layoutManager = LinearLayoutManager(this)
        // Tells the RecyclerView that content changes do not alter its own size, which lets it
        // skip a relayout when items change.
        tutorialListView.setHasFixedSize(true)

        // List order is display order; the adapter shows these four rows top to bottom, each title
        // taken from the string resource beside its lambda.
        adapter.submitList(
                listOf(
                        TutorialViewHolderData({ startActivity(wearHelpIntent) }, R.string.how_to_wear_string),
                        TutorialViewHolderData({ startActivity(fitHelpIntent) }, R.string.changing_eartips_string),
                        TutorialViewHolderData({ startActivity(hearingIntent) }, R.string.interactive_tutorial_string),
                        TutorialViewHolderData({ startActivity(useAndCareIntent) }, R.string.power_and_charging_string)
                )
        )
    }

    override fun showGenericError() {
        showError(3, null)
    }

    companion object {
        /**
         * A null value is stored as-is, and the receiving activity then reads back null for its
         * connection values.
         */
        fun newIntent(context: Context, initialConnectionValues: InitialConnectionValues?): Intent {
            return Intent(context, BeanieSettingsTutorialActivity::class.java).apply { putExtra("_tutorial_hearing_version_intent_extra_", initialConnectionValues) }
        }
    }
}
