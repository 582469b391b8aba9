/*
 * Row view holder for one product. Its views are bound once when the holder is made, and bind
 * refills them from the product's string and drawable resources each time the row is reused.
 */
package com.tellalin.bosehear.link

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bosehear.R
import nonhear.NonHearProduct

class NonHearProductsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.non_hear_app_image_and_name)
    lateinit var txtViewProductIconAndName: TextView
    @BindView(R.id.non_hear_app_description)
    lateinit var txtViewProductDescription: TextView
    @BindView(R.id.get_app_button)
    lateinit var btnViewProductDownload: Button

    init {
        ButterKnife.bind(this, itemView)
    }

    fun bind(product: NonHearProduct){

        txtViewProductIconAndName.text = itemView.context.getString(product.productNameRes)
        // The icon goes at the start edge, which is the left in left-to-right layouts and the
        // right in right-to-left ones. The zeros mean no drawable on the other edges.
        txtViewProductIconAndName.setCompoundDrawablesRelativeWithIntrinsicBounds(product.productIconRes, 0, 0, 0)
        txtViewProductDescription.text = itemView.context.getString(product.productDescriptionRes)
        btnViewProductDownload.text = itemView.context.getString(product.buttonLabelRes)
        // Screen readers announce this text rather than the visible button label.
        btnViewProductDownload.contentDescription = itemView.context.getString(product.buttonLabelForAccessibilityRes)

    }

}
