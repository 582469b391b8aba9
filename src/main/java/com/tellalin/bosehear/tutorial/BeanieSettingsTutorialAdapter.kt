/*
 * Adapter that renders a list of tutorial rows, each showing a title from a string resource and
 * running its own click lambda. It builds on ListAdapter with ItemDiffCallback, so callers replace
 * the contents with submitList rather than mutating them. onCreateViewHolder inflates a row and
 * binds its views, and onBindViewHolder passes the item at that position to bindItem.
 */
package com.tellalin.bosehear.tutorial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bmap.mvp.util.accessibleText
import com.tellalin.bosehear.R
import common.core.base.ItemDiffCallback

class BeanieSettingsTutorialAdapter : ListAdapter<BeanieSettingsTutorialAdapter.TutorialViewHolder.TutorialViewHolderData, BeanieSettingsTutorialAdapter.TutorialViewHolder>(ItemDiffCallback()) {

    override fun onBindViewHolder(viewHolder: TutorialViewHolder, index: Int) {
        // Runs every time a holder is reused, so bindItem must overwrite the title, the
        // description and the listener, or a recycled row would keep the previous item's state.
        viewHolder.bindItem(getItem(index))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        return TutorialViewHolder(layoutInflater.inflate(R.layout.tutorial_viewholder, parent, false))
    }

    class TutorialViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            // Binds the lateinit views in the constructor, so they are ready before the first
            // bindItem call.
            ButterKnife.bind(this, view)
        }

        /**
         * As a data class, equality includes the onClick reference, so two items with the same
         * title but separately created lambdas are not equal.
         */
        data class TutorialViewHolderData(val onClick: () -> Unit, @StringRes val itemTitle: Int)

        @BindView(R.id.tutorial_type_text)
        internal lateinit var titleText: TextView

        @BindView(R.id.tutorial_item)
        internal lateinit var tutorialItem: ConstraintLayout

        fun bindItem(data: TutorialViewHolderData) {
            titleText.setText(data.itemTitle)
            // The resolved title string is passed through accessibleText, so screen readers get a
            // description of the whole row rather than just the text view.
            tutorialItem.contentDescription = accessibleText(tutorialItem.context.getString(data.itemTitle))
            tutorialItem.setOnClickListener { data.onClick() }
        }
    }
}
