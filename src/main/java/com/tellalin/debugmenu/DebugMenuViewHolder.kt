/*
 * Turns each kind of debug menu item into a RecyclerView row. A sealed base keeps the current item
 * and the item view's context, and one subclass per item type fills its views in bind. The view
 * fields are nullable and are filled by the matching _ViewBinding classes. Bind reads them with
 * !!, so it may run only after that binding and before unbind. Button and switch rows create their
 * control in code on each bind and put it into interactionWidget.
 */
package com.tellalin.debugmenu

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import features.FeatureToggles
import menu.DebugMenuItem
import menu.ViewIds

sealed class DebugMenuViewHolder<T : DebugMenuItem> protected constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    lateinit var item: T
    val context: Context? = itemView.context

    /**
     * Subclasses call this first so that item is set before they read it. Reading item before any
     * bind throws, because it is lateinit.
     */
    open fun bind(item: T) {
        this.item = item
    }

    class DebugMenuHeaderViewHolder(itemView: View) : DebugMenuViewHolder<DebugMenuItem.HeaderItem>(itemView) {
        @BindView(ViewIds.debugMenuHeaderTextView)
        var debugMenuHeaderTextView: TextView? = null

        override fun bind(item: DebugMenuItem.HeaderItem) {
            super.bind(item)

            // item.text is a string resource ID, resolved through the holder's context.
            this.debugMenuHeaderTextView!!.setText(
                this.context!!.getString(item.text)
            )
        }
    }

    class DebugMenuButtonViewHolder(itemView: View) : DebugMenuViewHolder<DebugMenuItem.ButtonItem>(itemView) {
        @BindView(ViewIds.interactionWidget)
        var interactionWidget: FrameLayout? = null

        @BindView(ViewIds.debugMenuItemTitleTextView)
        var debugMenuItemTitleTextView: TextView? = null

        @BindView(ViewIds.debugMenuItemSummaryTextView)
        var debugMenuItemSummaryTextView: TextView? = null

        /**
         * Resolved once per holder on first use, then reused for every button that holder creates.
         */
        val white: Int by lazy {
            ContextCompat.getColor(
                context!!,
                android.R.color.white,
            )
        }

        override fun bind(item: DebugMenuItem.ButtonItem) {
            super.bind(item)

            this.item.let { item -> item.button }.also { buttonInfo ->
                this.debugMenuItemTitleTextView!!.text = buttonInfo.title
                this.debugMenuItemSummaryTextView!!.text = buttonInfo.description

                // A fresh Button is made on each bind. Its click listener captures this item's
                // buttonInfo, so on a recycled holder the new button acts for the new item.
                val button = Button(this.context!!)
                button.visibility = View.VISIBLE
                button.text = buttonInfo.buttonText
                button.setTextColor(white)

                button.setOnClickListener {
                    buttonInfo.onClickAction.perform(button.context)
                }

                // A reused holder drops the widget of the item it showed before.
                this.interactionWidget!!.removeAllViews()
                this.interactionWidget!!.addView(button)
            }
        }
    }

    class DebugMenuSwitchViewHolder(itemView: View) : DebugMenuViewHolder<DebugMenuItem.SwitchItem>(itemView) {
        @BindView(ViewIds.debugMenuItemSwitchContainer)
        var debugMenuItemSwitchContainer: ConstraintLayout? = null

        @BindView(ViewIds.interactionWidget)
        var interactionWidget: FrameLayout? = null

        @BindView(ViewIds.debugMenuItemTitleTextView)
        var debugMenuItemTitleTextView: TextView? = null

        @BindView(ViewIds.debugMenuItemSummaryTextView)
        var debugMenuItemSummaryTextView: TextView? = null

        override fun bind(item: DebugMenuItem.SwitchItem) {
            super.bind(item)

            val feature = this.item.feature

            this.debugMenuItemTitleTextView!!.setText(feature.title)
            this.debugMenuItemSummaryTextView!!.setText(feature.description)

            val switch = Switch(this.context!!)
            // The checked state is set before the listener is attached, so showing the current
            // toggle value does not call FeatureToggles.setEnabled.
            switch.isChecked = FeatureToggles.isEnabled(feature)

            switch.setOnCheckedChangeListener { buttonView, isChecked ->
                FeatureToggles.setEnabled(item.feature, isChecked)
            }

            // Tapping anywhere on the row flips the switch, which fires the listener above and so
            // writes the toggle.
            this.debugMenuItemSwitchContainer!!.setOnClickListener { switch.isChecked = !switch.isChecked }

            // A reused holder drops the widget of the item it showed before.
            this.interactionWidget!!.removeAllViews()
            this.interactionWidget!!.addView(switch)
        }
    }

    class DebugMenuInfoTextViewHolder(itemView: View) : DebugMenuViewHolder<DebugMenuItem.InfoTextItem>(itemView) {
        @BindView(ViewIds.debugMenuItemInfoTextView)
        var debugMenuItemInfoTextView: TextView? = null

        @BindView(ViewIds.debugMenuItemTitleTextView)
        var debugMenuItemTitleTextView: TextView? = null

        override fun bind(item: DebugMenuItem.InfoTextItem) {
            super.bind(item)

            // The title is a string resource ID resolved through the context, while the subtitle
            // is set as given.
            this.debugMenuItemTitleTextView!!.setText(
                this.context!!.getString(item.infoText.title)
            )

            this.debugMenuItemInfoTextView!!.text = item.infoText.subtitle
        }
    }
}
