/*
 * Holds one help card in the list, binding its card and label views through ButterKnife when the
 * holder is created.
 */
package com.tellalin.bosehear.help

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bosehear.R
import q3.HelpItem
import java.util.Locale

class HelpViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.card_view_help_item)
    lateinit var cardViewHelpItem: CardView

    @BindView(R.id.help_icon_and_name_text)
    lateinit var txtViewHelpIconAndName: TextView

    init {
        ButterKnife.bind(this, itemView)
    }

    fun bind(helpConnectedItem: HelpItem) {

        txtViewHelpIconAndName.apply {
            setText(helpConnectedItem.helpNameRes)

            // The icon goes on the start side; the zeros leave the top, end and bottom without a
            // drawable.
            setCompoundDrawablesRelativeWithIntrinsicBounds(helpConnectedItem.helpIconRes, 0, 0, 0)

            // Although this sits inside the TextView's apply block, it sets the description on the
            // card, using the name lowercased in the device's default locale.
            cardViewHelpItem.contentDescription = itemView.context.getString(helpConnectedItem.helpNameRes).lowercase(Locale.getDefault())
        }

    }
}
