/*
 * Shows a help web page in a WebView, with a loading text that is hidden once a page finishes or
 * the user follows a link. When any resource whose URL contains .pdf loads, the product manual is
 * offered through an app chooser instead, after a connectivity check. The companion factories set
 * intent extras that decide what the toolbar's home button does: open the drawer, close the
 * screen, or, when launched from connection tips, go to the carousel or product selection and then
 * close.
 */
package com.tellalin.bosehear.help

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bmap.ui.presenter.TutorialScreenPresenter
import com.tellalin.bosehear.BaseActivity
import com.tellalin.bosehear.DrawerNavigationUtil
import com.tellalin.bosehear.R
import com.tellalin.bosehear.carousel.CarouselActivity
import com.tellalin.bosehear.productselection.ProductSelectionActivity
import com.tellalin.bosehear.utils.ChooserIntentFactory
import com.google.android.material.navigation.NavigationView
import g6.FeatureBehavior
import g6.FeatureFlag
import h4.WebPageListener
import w4.AnalyticsScreen

class TrapperHelpActivity : BaseActivity<TutorialScreenPresenter>(), WebPageListener.Listener {

    @field:BindView(R.id.help_webview)
    lateinit var helpWebView: WebView

    @field:BindView(R.id.navigation_drawer)
    lateinit var navigationDrawer: DrawerLayout

    @field:BindView(R.id.navigation_view)
    lateinit var navigationView: NavigationView

    @field:BindView(R.id.loading_text)
    lateinit var loadingText: TextView

    @field:BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    /**
     * Defaults to true, so only createWithoutDrawer and createFromConnectionTips turn the drawer
     * off, and then the home icon becomes a close icon.
     */
    private val useDrawer by lazy { intent.getBooleanExtra(EXTRA_USE_TOOLBAR, true) }
    private val fromConnectionTips by lazy { intent.getBooleanExtra(EXTRA_FROM_CONNECTION_TIPS, false) }
    private val isConnected by lazy {
        intent.getBooleanExtra(EXTRA_IS_CONNECTED, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trapper_help)
        ButterKnife.bind(this)
        presenter = TutorialScreenPresenter(this)
        setSupportActionBar(toolbar)
        updateNavigationIcon()
        setupHelpWebView()
        setupNavigationUtil()
        analytics.trackScreen(AnalyticsScreen.Help)
    }

    private fun updateNavigationIcon() {
        if (!useDrawer) {
            toolbar.setNavigationIcon(R.drawable.ic_close)
        }
    }

    /**
     * An open drawer takes the back press. Otherwise the default handling runs.
     */
    override fun onBackPressed() {
        if (navigationDrawer.isDrawerOpen(navigationView)) {
            navigationDrawer.closeDrawer(navigationView)
            return
        }

        super.onBackPressed()
    }

    private fun setupNavigationUtil() {
        navigationUtil = DrawerNavigationUtil(
            activity = this,
            host = this,
            navigationDrawer = navigationDrawer,
            navigationView = navigationView,
            isConnected = isConnected
        )
    }

    override fun onWebPageEvent() {}

    private fun openCarouselOrProductSelection() {
        val intent =
            when (FeatureBehavior.isEnabled(FeatureFlag.SHOW_CAROUSEL)) {
                true -> CarouselActivity.createIntent(this)
                false -> ProductSelectionActivity.createIntent(this)
            }.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupHelpWebView() {
        helpWebView.webViewClient = object : WebViewClient() {
            // Shared by both callbacks, so the content appears as soon as a link is followed and
            // not only when a page finishes.
            private fun showWebContent() {
                loadingText.visibility = View.GONE
                helpWebView.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                showWebContent()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                showWebContent()

                // Let the web page keep loading in our webview
                return false
            }

            override fun onLoadResource(view: WebView, url: String) {
                // A URL containing .pdf anywhere skips the default handling and starts the manual
                // chooser. This can happen once for each matching resource on a page.
                if (url.contains(".pdf"))
                    openManual()
                else
                    super.onLoadResource(view, url)
            }
        }
        helpWebView.settings.javaScriptEnabled = true // this will enable javascript
        helpWebView.loadUrl(getString(R.string.trapper_help_url))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val isHomeMenuItemSelected = item.itemId == android.R.id.home
        // The drawer case wins. createFromConnectionTips also turns the drawer off, so its branch
        // can be reached. finish() runs for every selected item except when the drawer is opened.
        when { isHomeMenuItemSelected && useDrawer -> openNavigationMenu()
            isHomeMenuItemSelected && fromConnectionTips -> { openCarouselOrProductSelection(); finish() }
            else -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun openManual() {
        // With no connection nothing starts. The manual URL comes from resources, not from the PDF
        // URL that triggered this call.
        if (checkForNetReturningHasConnection(true)) {
            val helpUrl = getString(R.string.bose_hearphone_manual_url)
            val chooserTitle = getString(R.string.choose_an_application_label)
            startActivity(ChooserIntentFactory.create(helpUrl, chooserTitle))
        }
    }

    companion object {
        private const val EXTRA_USE_TOOLBAR = "_use_toolbar_"
        private const val EXTRA_FROM_CONNECTION_TIPS = "_from_connection_tips"
        private const val EXTRA_IS_CONNECTED = "_is_connected_boolean_extra_"

        @JvmStatic
        fun createWithoutDrawer(context: Context): Intent = createBaseIntent(context).apply { putExtra(EXTRA_USE_TOOLBAR, false) }
        /**
         * Built on createWithoutDrawer, so useDrawer is false and the connection-tips branch of
         * onOptionsItemSelected can run.
         */
        fun createFromConnectionTips(context: Context): Intent =
            createWithoutDrawer(context).putExtra(EXTRA_FROM_CONNECTION_TIPS, true)

        @JvmStatic
        fun createBaseIntent(context: Context) = Intent(context, TrapperHelpActivity::class.java)
    }
}
