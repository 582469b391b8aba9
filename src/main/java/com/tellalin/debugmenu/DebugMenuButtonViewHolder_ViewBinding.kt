/*
 * Fills the three views of a DebugMenuButtonViewHolder from its item view when constructed, and
 * clears them again in unbind. Each lookup uses an ID from ViewIds, so these IDs must match the
 * holder's @BindView annotations and the item layout.
 */
package com.tellalin.debugmenu

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import menu.ViewIds

// ButterKnife looks this class up by the name of the nested view holder class
class `DebugMenuViewHolder$DebugMenuButtonViewHolder_ViewBinding`(
    target: DebugMenuViewHolder.DebugMenuButtonViewHolder,
    source: View,
) : Unbinder {
    /**
     * Nullable so that unbind can drop the holder reference; null marks the bindings as already
     * cleared.
     */
    private var target: DebugMenuViewHolder.DebugMenuButtonViewHolder? = target

    init {
        // Each lookup throws if the ID is missing or the view has another type, and the quoted
        // field name goes into that error message.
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
        target.interactionWidget =
            Utils.findRequiredViewAsType(
                source,
                ViewIds.interactionWidget,
                "field 'interactionWidget'",
                FrameLayout::class.java!!,
            )
    }

    /**
     * A second call throws, because the first call sets target to null.
     */
    override fun unbind() {
        val target = this.target
            ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.debugMenuItemTitleTextView = null
        target.debugMenuItemSummaryTextView = null
        target.interactionWidget = null
    }
}
