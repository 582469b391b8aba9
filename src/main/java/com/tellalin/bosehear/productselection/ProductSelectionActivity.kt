/*
 * Shows a list of selectable hearing products and sends the user to the next screen for the one
 * chosen. onCreate binds the views and creates the ProductSelectionPresenter with the Bluetooth
 * service manager. It then fills the list from the build config plus a trailing connection-tips
 * entry, and passes any auto-connect info from the launching intent to the presenter. The
 * presenter answers through the View methods, each of which starts one activity, while product
 * taps from the adapter go to presenter.selectProduct. createIntent writes the two extras that the
 * lazy reader expects.
 */
package com.tellalin.bosehear.productselection

import analytics.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bmap.rx.AutoConnectInfo
import com.tellalin.bosehear.BaseActivity
import com.tellalin.bosehear.DrawerNavigationUtil
import com.tellalin.bosehear.R
import com.tellalin.bosehear.home.ConnectedToHeadphoneActivity
import com.tellalin.bosehear.link.NonHearProductsActivity
import com.tellalin.bosehear.onboarding.OnboardingEdgeActivity
import com.tellalin.bosehear.searching.SearchingActivity
import com.tellalin.bosehear.tutorial.TrapperTutorialActivity
import com.google.android.material.navigation.NavigationView
import connection.InitialConnectionValues
import connection.StetsonPresets
import products.HearProduct

class ProductSelectionActivity : BaseActivity<ProductSelectionPresenter>(), ProductAdapter.ProductCallback, ProductSelectionPresenter.View {

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.navigation_drawer)
    lateinit var drawerLayout: DrawerLayout

    @BindView(R.id.navigation_view)
    lateinit var navigationView: NavigationView

    @BindView(R.id.product_list)
    lateinit var productList: RecyclerView

    private lateinit var productAdapter: ProductAdapter

    /**
     * Evaluated once, on first access, from the launching intent; it yields null unless both the
     * product type and the device id list are present, so an intent built by createIntent with an
     * empty id list gives null here.
     */
    private val autoConnectInfoLazy = lazy {
        val productType = intent?.extras?.getParcelable<HearProduct>("AUTO_CONNECT_PRODUCT_TYPE")
        val deviceIds = intent?.extras?.getStringArrayList("AUTO_CONNECT_DEVICE_IDS")
        if (productType != null && deviceIds != null) AutoConnectInfo(deviceIds, productType) else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_selection)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        setupNavigationIcon(toolbar)
        initForAccessibility(toolbar)

        // Assigned before the product list is set up and before startAutoConnect below, both of
        // which lead to calls on the presenter.
        presenter = ProductSelectionPresenter(this, bluetoothServiceManager)

        setupNavigation()
        setupProductList()

        // Hand any auto-connect info carried by the launching intent to the presenter.
        presenter.startAutoConnect(autoConnectInfo)
    }

    private fun setupNavigation() {
        navigationUtil = DrawerNavigationUtil(this, this, drawerLayout, navigationView, false)
    }

    private fun setupProductList() {
        // The adapter receives this activity as its ProductCallback, so row taps arrive at
        // onProductSelected and the tips row arrives at onConnectionTipsClicked.
        productAdapter = ProductAdapter(this).apply {
            productList.adapter = this
            productList.layoutManager = LinearLayoutManager(this@ProductSelectionActivity, RecyclerView.VERTICAL, false)
            productList.setHasFixedSize(true)

            // Different builds will show different products. Build a list of IDs to show.
            submitList(buildConfig.productSelectionList.toMutableList().apply {
                // Add the connection tips at the end.
                add(ProductAdapter.CONNECTION_TIPS_PRODUCT_ID)
            })
        }
    }

    /**
     * Reading this property is what triggers the lazy intent parse.
     */
    private val autoConnectInfo: AutoConnectInfo?
        get() = autoConnectInfoLazy.value

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button toggles the drawer, but the super call still runs and its result is
        // returned.
        if (item.itemId == android.R.id.home) {
            toggleNavigationDrawer()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConnectionTipsClicked() {
        // Slides the new screen in from the right while this one stays in place.
        val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.no_anim_medium).toBundle()
        startActivity(Intent(this, NonHearProductsActivity::class.java), options)
    }

    override fun openConnectedToHeadphone(stetsonPresets: StetsonPresets) {
        startActivity(ConnectedToHeadphoneActivity.createIntent(this, stetsonPresets))
    }

    override fun openSearchingForProduct(hearProduct: HearProduct) {
        startActivity(SearchingActivity.createIntentForProduct(this, hearProduct))
    }

    override fun openTutorialForProduct(initialConnectionValues: InitialConnectionValues, hearProduct: HearProduct) {
        // Only TRAPPER, INDY and INDY2 map to a tutorial or onboarding screen; any other product
        // yields a null intent.
        val intent = when (hearProduct) {
            HearProduct.TRAPPER -> TrapperTutorialActivity.createIntent(this, initialConnectionValues, true)
            HearProduct.INDY -> OnboardingEdgeActivity.createIntent(this, initialConnectionValues, OnboardingEdgeActivity.OnboardingMode.ONBOARDING_START_INDY1)
            HearProduct.INDY2 -> OnboardingEdgeActivity.createIntent(this, initialConnectionValues, OnboardingEdgeActivity.OnboardingMode.ONBOARDING_START_INDY2)
            else -> null
        }
        startActivity(intent)
    }

    override fun openSearchingWithAutoConnect(autoConnectInfo: AutoConnectInfo) {
        startActivity(SearchingActivity.createAutoConnectIntent(this, autoConnectInfo))
    }

    override fun openSearchingForHearProduct(hearProduct: HearProduct) {
        startActivity(SearchingActivity.createIntent(this, hearProduct))
    }

    override fun onProductSelected(hearProduct: HearProduct) {
        // Selection logic lives in the presenter, which later calls back one of the open methods
        // above.
        presenter.selectProduct(hearProduct)
    }

    companion object {

        fun createIntent(context: Context, autoConnectInfo: AutoConnectInfo? = null): Intent =
            Intent(context, ProductSelectionActivity::class.java).apply {
                autoConnectInfo?.let {
                    // Extras are written only when at least one device identifier exists, so an
                    // AutoConnectInfo with an empty list leaves the intent plain; the product is
                    // stored as a Parcelable to match the getParcelable read in the lazy reader.
                    if (it.deviceIdentifiers.isNotEmpty()) {
                        putExtra("AUTO_CONNECT_PRODUCT_TYPE", it.hearProduct as Parcelable)
                        putStringArrayListExtra("AUTO_CONNECT_DEVICE_IDS", it.deviceIdentifiers)
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to this screen counts again.
        analytics.trackScreen(AnalyticsEvent.Screen.PRODUCT_SELECTION)
    }

    override fun onEmptyEvent() {
        // Not implemented.
    }
}
