/*
 * Shows tutorial entries as rows in a RecyclerView, and ListAdapter uses ProductDiffCallback to
 * update rows when a new list is submitted. Each row is inflated from the tutorial layout and
 * wrapped in a TutorialViewHolder whose views are bound by ButterKnife. On bind, the holder fills
 * the title, icon and content description from the item, and a click on the row runs that item's
 * onClick function.
 */
package com.tellalin.bosehear.tutorial

import accessibility.formatContentDescription
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bosehear.R
import diff.ProductDiffCallback

class IndyTutorialAdapter :
    ListAdapter<IndyTutorialAdapter.TutorialViewHolder.TutorialViewHolderData,
            IndyTutorialAdapter.TutorialViewHolder>(ProductDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tutorial_viewholder, parent, false)
        return TutorialViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: TutorialViewHolder, index: Int) {
        // Rows are rebound whenever a recycled holder shows a different position, so every bind
        // must fully overwrite the previous item's state.
        val item = getItem(index)
        viewHolder.bind(item)
    }

    /**
     * A view holder inflated from layout R.layout.tutorial_viewholder
     *
     * Use with [IndyTutorialAdapter]
     */
    class TutorialViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @BindView(R.id.tutorial_type_text)
        internal lateinit var titleText: TextView

        @BindView(R.id.tutorial_item)
        internal lateinit var tutorialItem: ConstraintLayout

        @BindView(R.id.tutorial_icon_image)
        internal lateinit var iconImage: ImageView

        init {
            // The views must be bound here, before bind reads any of the lateinit fields, or those
            // reads throw.
            ButterKnife.bind(this, view)
        }

        private fun onItemClicked(viewHolderData: TutorialViewHolderData, view: View) {
            viewHolderData.onClick()
        }

        fun bind(data: TutorialViewHolderData) {
            titleText.setText(data.itemTitle)
            iconImage.setImageResource(data.icon)
            // itemTitle is a string resource id, so it is resolved to text before being formatted
            // as the accessibility description.
            tutorialItem.contentDescription = formatContentDescription(tutorialItem.context.getString(data.itemTitle))

            // The listener is replaced on each bind, so a recycled row runs only the callback of
            // the item it currently shows.
            tutorialItem.setOnClickListener { view ->
                onItemClicked(data, view)
            }
        }

        /**
         * Defines the data for the view holder
         *
         * @param onClick The function to be invoked when the view holder is clicked
         */
        data class TutorialViewHolderData(
            val onClick: () -> Unit,
            val itemTitle: Int,
            val icon: Int
        )
    }
}
