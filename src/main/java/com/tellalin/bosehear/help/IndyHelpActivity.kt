/*
 * Hosts the help screens in a drawer-backed activity whose toolbar switches between a menu button
 * and a back button as help fragments are pushed and popped. Item taps from the help list go to a
 * HelpPresenter. The overridden callbacks open URLs in a browser, add tutorial or contact
 * fragments, or track analytics actions. The FragmentFlowManager that owns the fragment container
 * is built in showFragment, so onProductLoaded or a contact-us deep link must run before
 * openHearingAidTutorials or openContactUs, which use it.
 */
package com.tellalin.bosehear.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bosehear.BaseActivity
import com.tellalin.bosehear.DrawerNavigationUtil
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.FragmentFlowManager
import com.tellalin.bosehear.onboarding.TaggedFragment
import com.tellalin.bosehear.onboarding.TransitionType
import com.tellalin.bosehear.utils.BrowserLauncher
import com.google.android.material.navigation.NavigationView
import q3.HelpItem
import q3.HelpPresenter
import w4.AnalyticsAction
import w4.AnalyticsScreen
import y5.HearProduct
import g5.HearingAidTutorialFragment

class IndyHelpActivity : BaseActivity<HelpPresenter>(),
    HelpPresenter.View,
    HelpConnectedFragment.OnMainHelpSelectedListener,
    ContactUsHelpFragment.OnContactUsListener {

    @field:BindView(R.id.navigation_drawer)
    lateinit var navigationDrawer: DrawerLayout

    @field:BindView(R.id.navigation_view)
    lateinit var navigationView: NavigationView

    @field:BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @field:BindView(R.id.toolbar_title_text)
    lateinit var toolbarTitleText: TextView

    private lateinit var flowManagerDelegate: FragmentFlowManager

    /**
     * Read once on first use and false when the launching intent has no such extra. It is only
     * passed on to the drawer helper.
     */
    private val isConnected by lazy {
        intent.getBooleanExtra(EXTRA_IS_CONNECTED, false)
    }

    // False when the activity is recreated from a saved state, so no initial fragment is shown again
    private var firstLaunch = true

    override fun onHelpItemSelected(helpConnectedItem: HelpItem) {
        presenter.selectHelpItem(helpConnectedItem)
    }

    override fun getHelpCenterUrl(): String = getString(R.string.bose_indy_help_center_url)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here so showFragment can read it: a non-null bundle means the fragments come back
        // from saved state.
        firstLaunch = (savedInstanceState == null)
        setContentView(R.layout.activity_indy_help)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        setupNavigation()
        setupMenuButton()
        analytics.trackScreen(AnalyticsScreen.Help)
        // Built last, after the views are bound and the toolbar and drawer are set up.
        presenter = HelpPresenter(this)
    }

    private fun setupNavigation() {
        navigationUtil = DrawerNavigationUtil(
            activity = this,
            host = this,
            navigationDrawer = navigationDrawer,
            navigationView = navigationView,
            isConnected = isConnected
        )
    }

    private fun showFragment(fragment : Fragment?) {
        // A new manager replaces the field on each call, so later addFragment calls use the one
        // from the latest root fragment.
        flowManagerDelegate = FragmentFlowManager(this, supportFragmentManager)
        // After recreation this is null, so setRootFragment gets null and does not add a second
        // copy of the fragment.
        val oldFragment = fragment.takeIf { firstLaunch }

        flowManagerDelegate.setRootFragment(
            fragment = oldFragment,
            transitionType = TransitionType.SLIDE_RIGHT_EXIT,
            viewId = R.id.fragment_container
        )
    }

    private fun setToolbarNavigation(title: Int, navIconRes: Int, navigationButtonClickListener: () -> Unit) {
        toolbarTitleText.text = getString(title)
        // The focus event lets accessibility services announce the new title after each toolbar
        // change.
        toolbarTitleText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        toolbar.apply {
            setNavigationIcon(navIconRes)
            setNavigationOnClickListener {
                navigationButtonClickListener.invoke()
            }
        }
    }

    private fun setBackButtonToolbar(@StringRes title: Int) {
        setToolbarNavigation(title, R.drawable.ic_back) {
            onBackPressed()
        }
    }

    override fun onScheduleVideoCall(@StringRes webUrl: Int) {
        // If the check reports no connection, nothing is tracked and no browser opens.
        if(checkForNetReturningHasConnection(true)) {
            analytics.trackScreen(AnalyticsScreen.ScheduleVideoCall)
            BrowserLauncher.launch(this, getString(webUrl))
        }
    }

    override fun trackScheduleClick() {
        analytics.trackAction(AnalyticsAction.ScheduleClick)
    }

    override fun onProductLoaded(product : HearProduct) {
        // A pending navigation takes precedence. Only without one does the product decide between
        // leaving for the purchase page and showing the help list.
        if(navigationManager.hasPendingNavigation()) {
            handlePendingNavigation()
        } else when(product) {
            HearProduct.UNSUPPORTED -> {
                navigationManager.openExternalUrl(getString(R.string.buy_bose_hear_url))
                finish()
            }
            else -> showFragment(HelpConnectedFragment())
        }
    }

    override fun openHelpCenter(webUrl: String) {
        if(checkForNetReturningHasConnection(true)) {
            analytics.trackScreen(AnalyticsScreen.HelpCenter)
            BrowserLauncher.launch(this, webUrl)
        }
    }

    override fun trackFaqClick() {
        analytics.trackAction(AnalyticsAction.FaqClick)
    }

    override fun openHearingAidTutorials() {
        setBackButtonToolbar(R.string.help_hearing_aid_tutorials)
        // Added on top of the root fragment rather than replacing it, so a back press removes it
        // and onBackPressed can restore the menu button.
        flowManagerDelegate.addFragment(HearingAidTutorialFragment(), TransitionType.SLIDE_RIGHT, R.id.fragment_container)
    }

    override fun trackVideoTutorialClick() {
        analytics.trackAction(AnalyticsAction.VideoTutorialClick)
    }

    override fun onDeepLink(deepLink: String) {
        // Any other deep link value is ignored. The contact screen is made the root fragment here
        // instead of being stacked.
        if(deepLink == getString(R.string.deeplink_contact_us)) {
            setBackButtonToolbar(R.string.help_contact_us)
            showFragment(ContactUsHelpFragment())
        }
    }

    private fun setupMenuButton() {
        setToolbarNavigation(R.string.help_string, R.drawable.menu) {
            openNavigationMenu()
        }
    }

    override fun openContactUs() {
        setBackButtonToolbar(R.string.help_contact_us)
        // Needs flowManagerDelegate, which exists only after showFragment has run once.
        flowManagerDelegate.addFragment(ContactUsHelpFragment(), TransitionType.SLIDE_RIGHT, R.id.fragment_container)
    }

    override fun onBackPressed() {
        // An open drawer takes the back press, and nothing else happens.
        if (navigationDrawer.isDrawerOpen(navigationView)) {
            navigationDrawer.closeDrawer(navigationView)
            return
        }

        super.onBackPressed()
        // After super handles the press, an empty back stack means only the root fragment remains,
        // so the menu button comes back.
        if(supportFragmentManager.backStackEntryCount == 0)
            setupMenuButton()

        // The last fragment in the manager's list is taken as the visible one. If it is the
        // contact screen, its back-button title is put back.
        val taggedFragment = supportFragmentManager.fragments.lastOrNull() as? TaggedFragment
        when(taggedFragment?.getFragmentTag()) {
            HelpTag.ContactUsHelpTag -> setBackButtonToolbar(R.string.help_contact_us)
            else -> { }
        }
    }

    companion object {
        private const val EXTRA_IS_CONNECTED = "_is_connected_boolean_extra_"

        @JvmStatic
        fun createIntent(context: Context) = Intent(context, IndyHelpActivity::class.java)
    }
}
