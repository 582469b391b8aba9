/*
 * Tells the user that multiple products were found and shows an image of the product passed in
 * HEAR_PRODUCT. Both buttons and back all finish with RESULT_OK, so the caller cannot tell which
 * one was used. A product with no image finishes the screen as soon as it is created. Analytics
 * records the screen on every resume.
 */
package com.tellalin.bosehear.searching

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.tellalin.bosehear.BaseActivity
import com.tellalin.bosehear.R
import databinding.MultipleProductsFoundBinding
import com.tellalin.bmap.ui.presenter.HelpPresenter
import analytics.AnalyticsScreen
import product.HearProduct

class MultipleProductsFoundActivity : BaseActivity<HelpPresenter>() {

    companion object {
        fun createIntent(context: Context, hearProduct: HearProduct): Intent {
            val intent = Intent(context, MultipleProductsFoundActivity::class.java)
            intent.putExtra("HEAR_PRODUCT", hearProduct as Parcelable)
            return intent
        }
    }

    private val hearProduct: HearProduct by lazy(HearProductExtraProvider(this, "HEAR_PRODUCT", "HEAR_PRODUCT"))
    private lateinit var binding: MultipleProductsFoundBinding

    private fun onPrimaryClick(view: View) {
        finishWithResultOk()
    }

    private fun onSecondaryClick(view: View) {
        finishWithResultOk()
    }

    private fun finishWithResultOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Only TRAPPER, INDY and INDY2 have an image; every other product gives null.
     */
    private fun getProductIconRes(hearProduct: HearProduct): Int? {
        return when (hearProduct) {
            HearProduct.TRAPPER -> R.drawable.trapper_multiple_products
            HearProduct.INDY -> R.drawable.indy_multiple_products
            HearProduct.INDY2 -> R.drawable.indy_2_multiple_products
            else -> null
        }
    }

    /**
     * Back gives the same RESULT_OK as either button.
     */
    override fun onBackPressed() {
        finishWithResultOk()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(HelpPresenter())
        binding = MultipleProductsFoundBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.primaryButton.setOnClickListener(::onPrimaryClick)
        // In the image step below, let returns Unit from setImageResource, which is never null, so
        // the elvis branch runs only when the icon lookup returns null.
        binding.secondaryButton.setOnClickListener(::onSecondaryClick)
        // Products without an image cannot be shown here
        getProductIconRes(hearProduct)?.let { binding.productImage.setImageResource(it) }
            ?: finishWithResultOk()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so coming back to this screen logs it again.
        analytics.trackScreen(AnalyticsScreen.MultipleProductsFound)
    }
}
