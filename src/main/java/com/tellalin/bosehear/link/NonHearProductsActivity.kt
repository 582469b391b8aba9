/*
 * Lists companion apps that are not hearing products and lets the user install or open each one.
 * onCreate builds a fixed product list, gives it to the presenter, and then attaches an adapter
 * whose click and bind callbacks route to that presenter. The presenter drives the screen back
 * through the view methods here: showing products, checking installs, opening the store or
 * launching an app, and preparing buttons for accessibility.
 */
package com.tellalin.bosehear.link

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.tellalin.bosehear.BaseActivity
import com.tellalin.bosehear.R
import com.tellalin.bosehear.utils.AccessibilityUtils
import adapters.NonHearProductsAdapter
import nonhear.NonHearProduct
import nonhear.NonHearProductsPresenter
import tracking.AnalyticsScreen

class NonHearProductsActivity : BaseActivity<NonHearProductsPresenter>(), NonHearProductsPresenter.NonHearProductsView {

    @BindView(R.id.recyclerView_non_hear_products)
    lateinit var nonHearProductsRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_non_hear_products)
        ButterKnife.bind(this)

        // The presenter must be assigned before the adapter is first read on the next line,
        // because the lazy adapter takes presenter.nonHearProductList when it is built.
        presenter = NonHearProductsPresenter(this, getNonHearProducts())

        nonHearProductsRecyclerView.adapter = nonHearProductsRecyclerViewAdapter
        analytics.trackEvent(AnalyticsScreen.AnalyticsEvent.NON_HEAR_PRODUCTS)
    }

    override fun onResume() {
        super.onResume()

        presenter.onViewResumed()
    }

    @OnClick(R.id.toolbar_close)
    fun onToolbarCloseClick() = finish()


    override fun showProducts(productList: List<NonHearProduct>) =
        nonHearProductsRecyclerViewAdapter.setProducts(productList)

    /**
     * Tries the store app's market scheme first. If no activity can handle it,
     * ActivityNotFoundException triggers the web store page instead. For a package name p, both
     * URIs end in details?id=p.
     */
    override fun openStore(packageName: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (ignored: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package with that name is installed,
     * which maps to false; any normal return means installed.
     */
    override fun isPackageInstalled(packageName: String): Boolean = try {
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (exception: PackageManager.NameNotFoundException) {
        false
    }

    override fun launchApp(packageName: String) = startActivity(packageManager.getLaunchIntentForPackage(packageName))

    /**
     * Both accessibility setups share one helper and differ only in the action they pass.
     */
    override fun setupDownloadButtonForAccessibility(buttonView: View) = setupViewForAccessibility(buttonView, AccessibilityUtils.AccessibilityAction.OPEN_PLAY_STORE)

    override fun setupOpenButtonForAccessibility(buttonView: View) = setupViewForAccessibility(buttonView, AccessibilityUtils.AccessibilityAction.OPEN_APP)

    /**
     * There are three fixed entries. Each starts with a package name, the kind of value the store,
     * install-check and launch methods here take.
     */
    private fun getNonHearProducts() = listOf(
            NonHearProduct("com.tellalin.monet", R.drawable.bose_connect_app_logo, R.string.bose_connect_app_name, R.string.bose_connect_app_description, R.string.connect_app_download_button_content_description, R.string.connect_app_open_button_content_description),
            NonHearProduct("com.tellalin.bosemusic", R.drawable.bose_music_app_logo, R.string.bose_music_app_name, R.string.bose_music_app_description, R.string.music_app_download_button_content_description, R.string.music_app_open_button_content_description),
            NonHearProduct("com.tellalin.corporation.bosesleep", R.drawable.bose_sleep_app_logo, R.string.bose_sleep_app_name, R.string.bose_sleep_app_description, R.string.sleep_app_download_button_content_description, R.string.sleep_app_open_button_content_description)
    )

    // The callbacks read the presenter at call time, not when the adapter is created
    private val nonHearProductsRecyclerViewAdapter: NonHearProductsAdapter by lazy {
        NonHearProductsAdapter(presenter.nonHearProductList,
                { packageName: String, _: View -> presenter.onProductButtonClicked(packageName) },
                { packageName: String, buttonView: View -> presenter.onProductButtonBound(packageName, buttonView) })
    }

}
