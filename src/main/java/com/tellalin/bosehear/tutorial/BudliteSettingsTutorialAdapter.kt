/*
 * Renders the tutorial list rows, where each item pairs a string resource id for its title with
 * the action to run on tap. ListAdapter compares submitted lists through ItemDiffCallback, and
 * each row inflates the tutorial_viewholder layout. bind fills in the title, the accessibility
 * description and the click listener.
 */
package com.tellalin.bosehear.tutorial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import shared.common.model.ItemDiffCallback
import com.tellalin.bmap.presentation.util.AccessibilityText
import com.tellalin.bosehear.R

class BudliteSettingsTutorialAdapter : ListAdapter<BudliteSettingsTutorialAdapter.TutorialViewHolder.TutorialViewHolderData, BudliteSettingsTutorialAdapter.TutorialViewHolder>(ItemDiffCallback()) {

    override fun onBindViewHolder(viewHolder: TutorialViewHolder, index: Int) =
            viewHolder.bind(getItem(index))

    /**
     * attachToRoot is false because RecyclerView attaches the row view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TutorialViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.tutorial_viewholder, parent, false))

    /**
     * Viewholder for the tutorial list items
     */
    class TutorialViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @BindView(R.id.tutorial_type_text) internal lateinit var titleText: TextView
        @BindView(R.id.tutorial_item) internal lateinit var tutorialItem: ConstraintLayout

        // Binds the annotated views once per holder, so every later bind on a reused holder can
        // use them directly.
        init {
            ButterKnife.bind(this, view)
        }

        // itemTitle is a string resource id, used for the visible text and, once resolved to a
        // string, for the content description.
        data class TutorialViewHolderData(val onClick: () -> Unit,
                                          val itemTitle: Int)

        fun bind(data: TutorialViewHolderData) {
            titleText.setText(data.itemTitle)
            tutorialItem.contentDescription = AccessibilityText.describe(tutorialItem.context.getString(data.itemTitle))
            /**
             * Setting the listener on every bind replaces the one left from whatever item this
             * recycled holder showed before.
             */
            tutorialItem.setOnClickListener { data.onClick() }
        }
    }

}
