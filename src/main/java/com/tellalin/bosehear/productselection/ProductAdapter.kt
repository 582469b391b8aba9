/*
 * Lists hearing products in a RecyclerView and renders one sentinel product as a connection-tips
 * row instead of a product row. ListAdapter with ProductDiffCallback works out list updates.
 * getItemViewType marks the sentinel as type 0 and everything else as 1, and onCreateViewHolder
 * builds the matching holder. Every holder wires its click listener in the shared base, and clicks
 * reach the single ProductCallback, which implements both listener interfaces.
 */
package com.tellalin.bosehear.productselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bosehear.R
import com.tellalin.bosehear.utils.ProductNameUtils
import products.HearProduct
import products.ProductDiffCallback

class ProductAdapter(private val callback: ProductCallback) :
    ListAdapter<HearProduct, ProductAdapter.ProductViewHolder>(ProductDiffCallback()) {

    companion object {

        /**
         * Any item equal to HearProduct.UNSUPPORTED is shown as the tips row; for the list
         * [product, UNSUPPORTED] the view types are 1 then 0.
         */
        val CONNECTION_TIPS_PRODUCT_ID: HearProduct = HearProduct.UNSUPPORTED
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) =
        holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only type 1 gets a product holder; any other value, including 0, gets the tips holder.
        return if (viewType == 1) {
            BoseProductViewHolder(inflater, parent, callback)
        } else {
            ConnectionTipsViewHolder(inflater, parent, callback)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) == CONNECTION_TIPS_PRODUCT_ID) {
            0
        } else {
            1
        }
    }

    abstract class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener { onItemClick() }
        }

        abstract fun bind(hearProduct: HearProduct)

        abstract fun onItemClick()
    }

    class BoseProductViewHolder(
        inflater: LayoutInflater, parent: ViewGroup, private val callback: ProductClickListener
    ) : ProductViewHolder(inflater.inflate(R.layout.bose_device_view_holder, parent, false)) {

        @BindView(R.id.product_image)
        lateinit var productImage: ImageView

        @BindView(R.id.product_name)
        lateinit var productName: TextView

        /**
         * Set by bind and read by onItemClick; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var hearProduct: HearProduct

        override fun bind(hearProduct: HearProduct) {
            this.hearProduct = hearProduct
            productImage.setImageResource(hearProduct.productImage)

            val nameResId = ProductNameUtils.getNameResId(hearProduct)
            // Without a name resource, the row falls back to the first product id's original name;
            // first() throws NoSuchElementException if boseProductIds is empty.
            if(nameResId == null) {
                productName.text = hearProduct.boseProductIds.first().originalName
            } else {
                productName.setText(nameResId)
            }
        }

        override fun onItemClick() {
            callback.onProductSelected(hearProduct)
        }

    }

    private class ConnectionTipsViewHolder(
        inflater: LayoutInflater, group: ViewGroup, private val callback: ConnectionTipsClickListener
    ) : ProductViewHolder(
        inflater.inflate(
            R.layout.connection_tips_view_holder, group, false
        )
    ) {
        override fun bind(hearProduct: HearProduct) {
            // The connection tips row shows no product data.
        }

        override fun onItemClick() {
            callback.onConnectionTipsClicked()
        }
    }

    interface ProductClickListener {
        fun onProductSelected(product: HearProduct)
    }

    interface ConnectionTipsClickListener {
        fun onConnectionTipsClicked()
    }

    interface ProductCallback : ProductClickListener, ConnectionTipsClickListener
}
