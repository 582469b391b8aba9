/*
 * Binds the four views a DebugMenuSwitchViewHolder uses: the title, the summary, the clickable
 * container and the frame that receives the Switch. Binding runs in the constructor, and unbind
 * reverses it one field at a time.
 */
package com.tellalin.debugmenu

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.Unbinder
import butterknife.internal.Utils
import menu.ViewIds

// ButterKnife looks this class up by the name of the nested view holder class
class `DebugMenuViewHolder$DebugMenuSwitchViewHolder_ViewBinding`(
    target: DebugMenuViewHolder.DebugMenuSwitchViewHolder,
    source: View,
) : Unbinder {
    /**
     * Holds the holder only until unbind; null afterwards signals that the bindings are already
     * cleared.
     */
    private var target: DebugMenuViewHolder.DebugMenuSwitchViewHolder? = target

    init {
        target.debugMenuItemTitleTextView = Utils.findRequiredViewAsType(
            source,
            ViewIds.debugMenuItemTitleTextView,
            "field 'debugMenuItemTitleTextView'",
            TextView::class.java!!,
        )
        target.debugMenuItemSummaryTextView =
            Utils.findRequiredViewAsType(
                source,
                ViewIds.debugMenuItemSummaryTextView,
                "field " +
                    "'" +
                    "debugMenuItemSummaryTextView" +
                    "'",
                TextView::class.java!!,
            )
        // The container is looked up as a ConstraintLayout, so the layout must declare that view
        // with this type or the type check fails.
        target.debugMenuItemSwitchContainer =
            Utils.findRequiredViewAsType(
                source,
                ViewIds.debugMenuItemSwitchContainer,
                "field " +
                    "'" +
                    "debugMenuItemSwitchContainer" +
                    "'",
                ConstraintLayout::class.java!!,
            )
        target.interactionWidget =
            Utils.findRequiredViewAsType(
                source,
                ViewIds.interactionWidget,
                "field 'interactionWidget'",
                FrameLayout::class.java!!,
            )
    }

    /**
     * Clears all four fields that the constructor set. A field added to the holder must be added
     * both here and in init.
     */
    override fun unbind() {
        val target = this.target
            ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.debugMenuItemTitleTextView = null
        target.debugMenuItemSummaryTextView = null
        target.debugMenuItemSwitchContainer = null
        target.interactionWidget = null
    }
}
