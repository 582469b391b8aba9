/*
 * Hosts the beanie fit help flow. It reads from the launch intent whether each earbud is in, shows
 * BeanieFitHelpFragment in the fragment container through an OnboardingFlowDelegate, and attaches
 * a BeanieFitHelpPresenter. The navigation methods of the flow manager and step listener
 * interfaces all forward to the delegate or finish the activity. For this reason, the delegate
 * must be assigned in onCreate before any flow navigation runs. createIntent packs the two boolean
 * extras that the lazy properties require.
 */
package com.tellalin.bosehear.fitflow.beanie

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bmap.core.config.FitFlowConfig
import com.tellalin.bmap.core.connection.ConnectionValues
import com.tellalin.bmap.core.provider.FitFlowDependencies
import com.tellalin.bmap.presenter.fitflow.beanie.BeanieFitHelpPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.base.BaseBoseActivity
import com.tellalin.bosehear.onboarding.OnboardingFlowDelegate
import com.tellalin.bosehear.onboarding.OnboardingView
import com.tellalin.bosehear.onboarding.TransitionType
import com.tellalin.bosehear.onboarding.fit.FitStepListener

class BeanieFitHelpActivity : BaseBoseActivity<BeanieFitHelpPresenter>(),
    BeanieFitHelpFlowManager, FitStepListener {

    @BindView(R.id.toolbar)
    internal lateinit var toolbar: Toolbar

    private lateinit var onboardingFlowManagerDelegate: OnboardingFlowDelegate

    /**
     * Reads the extra on first access, which happens in onCreate when the initial fragment is
     * built. If the extra is missing or is not a Boolean, it throws IllegalArgumentException. For
     * example, createIntent(context, null, true, false) gives isInLeftEar true and isInRightEar
     * false.
     */
    private val inLeftEarLazy = lazy {
        intent?.extras?.get(IN_LEFT_EAR_KEY) as? Boolean
            ?: throw IllegalArgumentException("Expected extra from key $IN_LEFT_EAR_KEY but no extra was found")
    }

    private val isInLeftEar by inLeftEarLazy

    private val inRightEarLazy = lazy {
        intent?.extras?.get(IN_RIGHT_EAR_KEY) as? Boolean
            ?: throw IllegalArgumentException("Expected extra from key $IN_RIGHT_EAR_KEY but no extra was found")
    }

    private val isInRightEar by inRightEarLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beanie_fit_help)
        ButterKnife.bind(this)

        // Must be assigned before showInitialFragment and before any navigation callback, because
        // those all use this lateinit field.
        onboardingFlowManagerDelegate = OnboardingFlowDelegate(this, supportFragmentManager, null)
        val initialFragment = BeanieFitHelpFragment.newInstance(
            BeanieFitHelpFragment.HelpType.BASE_FIT_HELP,
            isInLeftEar,
            isInRightEar
        )
        onboardingFlowManagerDelegate.showInitialFragment(initialFragment, TransitionType.FADE, R.id.fragment_container)

        // The presenter is created after the initial fragment is shown, so the fragment exists by
        // the time the presenter is set.
        setPresenter(
            BeanieFitHelpPresenter(
                this,
                BaseBoseActivity.ViewHost(),
                FitFlowConfig.DEFAULT,
                bluetoothServiceManager,
                getFirmwareManager(),
                getBuildConfig(),
                FitFlowDependencies.create()
            )
        )

        setSupportActionBar(toolbar)
        initForAccessibility(toolbar)
    }

    /**
     * For the toolbar home button, the activity finishes with a custom transition. The result of
     * super is still returned for every item, including home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                overridePendingTransition(R.anim.enter_left, R.anim.exit_right)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun <T> showFragment(fragment: T, transitionType: TransitionType) where T : Fragment, T : OnboardingView {
        onboardingFlowManagerDelegate.showFragment(fragment, transitionType, R.id.fragment_container)
    }

    override fun startActivityForFlow(enterAnim: Int, exitAnim: Int, intentBuilder: Function2<Context, ConnectionValues, Intent>) {
        onboardingFlowManagerDelegate.startActivityForFlow(enterAnim, exitAnim, intentBuilder)
    }

    override fun startFragmentForResult(
        resultReceiver: Fragment,
        requestCode: Int,
        enterAnim: Int ,
        exitAnim: Int ,
        intentBuilder: Function2<Context, ConnectionValues, Intent>) {
        onboardingFlowManagerDelegate.startFragmentForResult(resultReceiver, requestCode, enterAnim, exitAnim, intentBuilder)
    }

    override fun onNavigateBack() {
        popAllAndFinish()
    }

    /**
     * The back stack entry count is read once, before the loop, so the loop runs exactly that many
     * times. With an empty back stack the activity just finishes.
     */
    override fun popAllAndFinish() {
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        for (i in 0 until backStackEntryCount) {
            supportFragmentManager.g()
        }
        finish()
    }

    /**
     * RESULT_OK is set before finish so that a caller that started this activity for a result
     * receives success.
     */
    override fun finishWithSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    override fun popToTag(tag: String) {
        onboardingFlowManagerDelegate.popToTag(tag)
    }

    companion object {
        private const val IN_LEFT_EAR_KEY = "in_left_ear"
        private const val IN_RIGHT_EAR_KEY = "in_right_ear"

        fun createIntent(
            context: Context,
            connectionValues : ConnectionValues?,
            isInLeftEar : Boolean,
            isRightEarIn : Boolean
        ): Intent {
            // Connection values go under a literal key rather than a companion constant, and this
            // activity never reads them itself. The two ear flags use the keys that the lazy
            // properties require.
            return Intent(context, BeanieFitHelpActivity::class.java)
                .putExtra("_initial_connection_values_key_", connectionValues)
                .putExtra(IN_LEFT_EAR_KEY, isInLeftEar)
                .putExtra(IN_RIGHT_EAR_KEY, isRightEarIn)
        }
    }
}
