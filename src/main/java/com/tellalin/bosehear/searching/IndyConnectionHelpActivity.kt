/*
 * Shows connection help for an Indy product. It reads a HelpScreen from the launching intent, then
 * either opens a full-screen alert built from that screen's params or goes straight to the
 * connection help flow. Alert button events are forwarded to the presenter. Flow events are
 * handled here: going home, going back, or showing or hiding the toolbar. The Dagger component is
 * built lazily with this activity as navigator and with the help screen, so the extra must be
 * present when onCreate injects. The implemented Navigator methods end the activity with a result
 * or push the product flow.
 */
package com.tellalin.bosehear.searching

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import com.tellalin.bosehear.R
import com.tellalin.bosehear.firmware.FullScreenAlertFragment
import com.tellalin.bosehear.help.HelpTag
import com.tellalin.bosehear.onboarding.FragmentFlowManager
import com.tellalin.bosehear.onboarding.TransitionType
import com.tellalin.bosehear.searching.IndyConnectionHelpActivity.HelpScreen
import bluetooth.BluetoothComponentFactory
import base.BasePresenterActivity
import navigation.CallHandler
import appcomponent.ComponentFactory
import databinding.IndyConnectionHelpBinding
import connectionhelp.ConnectionHelpFragment
import product.HearProduct
import preferences.SharedPreferenceManager
import io.reactivex.rxjava3.core.g_2
import java.io.Serializable
import javax.inject.Inject

class IndyConnectionHelpActivity : BasePresenterActivity<IndyConnectionHelpPresenter>(), IndyConnectionHelpPresenter.Navigator {

    companion object {
        private const val KEY_HELP_SCREEN = "KEY_HELP_SCREEN"

        fun createIntent(context: Context, screen: HelpScreen) =
            Intent(context, IndyConnectionHelpActivity::class.java)
                .putExtra(KEY_HELP_SCREEN, screen)
    }

    /**
     * Serializable, so a screen can travel as an intent extra through createIntent. Each subclass
     * fixes its own alert params.
     */
    sealed class HelpScreen(
        val screenParam: FullScreenAlertFragment.Params?,
        val hearProduct: HearProduct
    ) : Serializable {
        init {
            // Building any screen for a product that fails isIndy() throws
            // IllegalArgumentException, so every HelpScreen carries an Indy product.
            require(hearProduct.isIndy()) { "$hearProduct must be Indy product" }
        }

        class ConnectionIssueScreen(
            hearProduct: HearProduct
        ) : HelpScreen(
            screenParam = FullScreenAlertFragment.Params(
                image = R.drawable.connection_help,
                title = R.string.hmm,
                message = if (hearProduct == HearProduct.INDY) {
                    /**
                     * Only HearProduct.INDY gets this text. Every other product that passes the
                     * Indy check gets the Indy 2 message below.
                     */
                    R.string.connection_issue_message
                } else {
                    R.string.indy2_connection_issue_message
                },
                topButtonLabel = R.string.connection_help,
                bottomButtonLabel = R.string.try_again_later,
                footerButtonLabel = R.string.contact_bose_customer_service,
                tag = HelpTag.ConnectionFlow.IndyConnectionHelpStep1Tag.tag
            ),
            hearProduct = hearProduct
        )

        /**
         * Sets only a bottom button label; the top and footer labels are left to the Params
         * defaults.
         */
        class PairingErrorScreen(
            hearProduct: HearProduct
        ) : HelpScreen(
            screenParam = FullScreenAlertFragment.Params(
                image = R.drawable.connection_help,
                title = R.string.pairing_error_title,
                message = R.string.pairing_error_message,
                bottomButtonLabel = R.string.pairing_error_continue_button,
                tag = "PairToConnectBothHearingAidsErrorScreen"
            ),
            hearProduct = hearProduct
        )

        /**
         * Has top and bottom buttons but no footer label, unlike the connection issue screen.
         */
        class OtaErrorScreen(
            hearProduct: HearProduct
        ) : HelpScreen(
            screenParam = FullScreenAlertFragment.Params(
                image = R.drawable.ic_connect,
                title = R.string.ota_default_error_label,
                message = R.string.ota_default_error_message,
                topButtonLabel = R.string.ota_default_error_top_button_label,
                bottomButtonLabel = R.string.ota_default_error_bottom_button_label,
                tag = "ConnectionIssueDuringOtaErrorScreen"
            ),
            hearProduct = hearProduct
        )

        // Without alert params the connection help flow is shown directly
        class GenericHelpScreen(
            hearProduct: HearProduct
        ) : HelpScreen(
            screenParam = null,
            hearProduct = hearProduct
        )
    }

    /**
     * Filled by component.inject in onCreate, so resetTooltipPreference must not run before
     * injection.
     */
    @Inject
    lateinit var sharedPreferenceManager: SharedPreferenceManager

    /**
     * First evaluated at component.inject in onCreate. Evaluating it also resolves helpScreen, so
     * a missing or wrongly typed extra fails there.
     */
    private val component: IndyConnectionHelpComponent by lazy {
        DaggerIndyConnectionHelpComponent.factory()
            .create(
                component = ComponentFactory.from(this),
                bluetoothComponent = BluetoothComponentFactory.from(this),
                navigator = this,
                module = IndyConnectionHelpModule(),
                helpScreen = helpScreen
            )
    }

    /**
     * Resolved once from the intent. HelpScreenExtraProvider throws IllegalArgumentException when
     * the extra is absent or is not a HelpScreen.
     */
    private val helpScreen: HelpScreen by lazy(HelpScreenExtraProvider(this, KEY_HELP_SCREEN, KEY_HELP_SCREEN))
    private lateinit var binding: IndyConnectionHelpBinding
    private lateinit var flowManager: FragmentFlowManager
    /**
     * Used for fragments pushed by showProductFlow; the first fragment uses FADE instead.
     */
    private val slideTransition = TransitionType.SLIDE_RIGHT
    private val disposables = io.reactivex.rxjava3.disposables.a_2()

    private fun subscribeFullScreenEvents(events: g_2<FullScreenAlertFragment.Event>) {
        disposables.b(
            events.X(
                ::handleFullScreenEvent,
                timber.log.Timber::n
            )
        )
    }

    /**
     * Continue goes through the presenter, while the flow's Close below calls navigateHome
     * directly.
     */
    private fun handleFullScreenEvent(event: FullScreenAlertFragment.Event) {
        when (event) {
            is FullScreenAlertFragment.Event.TopButtonClicked -> presenter.onTopButtonClicked()
            is FullScreenAlertFragment.Event.ContinueClicked -> presenter.navigateHome()
            is FullScreenAlertFragment.Event.FooterClicked -> presenter.onFooterClicked()
        }
    }

    private fun subscribeFlowEvents(events: g_2<ConnectionHelpFragment.Event>) {
        disposables.b(
            events.X(
                ::handleFlowEvent,
                timber.log.Timber::n
            )
        )
    }

    /**
     * Back reuses onBackPressed, so the toolbar reset on an empty back stack also applies here.
     */
    private fun handleFlowEvent(event: ConnectionHelpFragment.Event) {
        when (event) {
            is ConnectionHelpFragment.Event.Close -> navigateHome()
            is ConnectionHelpFragment.Event.Back -> onBackPressed()
            is ConnectionHelpFragment.Event.ToolbarVisibility -> setToolbarVisibility(event.hide)
        }
    }

    private fun resetTooltipPreference() {
        sharedPreferenceManager.reset("_show_indy_tooltip_preference_value_")
    }

    /**
     * Called at creation and whenever the back stack empties, leaving the toolbar without a title
     * or up icon.
     */
    private fun resetToolbar() {
        binding.toolbarTitle.text = ""
        binding.toolbar.navigationIcon = null
    }

    /**
     * Acts on the action bar set from binding.toolbar in onCreate; before that it does nothing
     * because supportActionBar is null.
     */
    private fun setToolbarVisibility(hide: Boolean) {
        if (hide) {
            supportActionBar?.hide()
        } else {
            supportActionBar?.show()
        }
    }

    override fun navigateHome() {
        CallHandler.goHome(this)
    }

    /**
     * Uses the same HEAR_PRODUCT key that the other searching activities read. The result code is
     * 718 and the product is the data.
     */
    override fun returnProduct(hearProduct: HearProduct) {
        Intent()
            .putExtra("HEAR_PRODUCT", hearProduct as Parcelable)
            .let { setResult(718, it) }
        finish()
    }

    /**
     * Sets result code 715 with no data intent.
     */
    override fun finishWithCancel() {
        setResult(715)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Checked after super has handled back. Once no entries remain, the toolbar is cleared.
        if (supportFragmentManager.backStackEntryCount == 0) {
            resetToolbar()
        }
    }

    /**
     * Order matters: the binding is inflated before the view is set, injection happens before the
     * tooltip reset, and flowManager exists before any fragment is set or showProductFlow is
     * called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = IndyConnectionHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        component.inject(this)
        setSupportActionBar(binding.toolbar)
        resetToolbar()
        flowManager = FragmentFlowManager(this, supportFragmentManager)
        flowManager.setFragment(
            when (val params = helpScreen.screenParam) {
                null -> ConnectionHelpFragment.factory(helpScreen.hearProduct)
                    .also { subscribeFlowEvents(it.eventListener) }

                else -> FullScreenAlertFragment.factory(params)
                    .also { subscribeFullScreenEvents(it.eventListener) }
            },
            startingTransition = TransitionType.FADE,
            containerId = binding.fragmentContainer.id
        )
        // Runs on every creation of this activity, including recreation.
        resetTooltipPreference()
        // The presenter comes from the same component that injected this activity.
        setPresenter(component.presenter)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.f()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The toolbar up arrow takes the same path as the system back button, so it gets the same
        // toolbar reset.
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Each call pushes a new help fragment on top with the slide transition and subscribes to its
     * events before adding it.
     */
    override fun showProductFlow(hearProduct: HearProduct) {
        val fragment = ConnectionHelpFragment.factory(hearProduct)
        subscribeFlowEvents(fragment.eventListener)
        flowManager.addFragment(fragment, slideTransition, binding.fragmentContainer.id)
    }
}
