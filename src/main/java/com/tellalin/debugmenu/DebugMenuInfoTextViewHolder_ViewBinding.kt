/*
 * Binds the title and info text views of a DebugMenuInfoTextViewHolder when constructed. Unbind
 * sets both fields and the holder reference to null.
 */
package com.tellalin.debugmenu

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import menu.ViewIds

// ButterKnife looks this class up by the name of the nested view holder class
class `DebugMenuViewHolder$DebugMenuInfoTextViewHolder_ViewBinding`(
    target: DebugMenuViewHolder.DebugMenuInfoTextViewHolder,
    source: View,
) : Unbinder {
    private var target: DebugMenuViewHolder.DebugMenuInfoTextViewHolder? = target

    init {
        // Both lookups run in the constructor, so building this binding fails at once if the item
        // layout lacks either ID.
        target.debugMenuItemTitleTextView = Utils.findRequiredViewAsType(
            source,
            ViewIds.debugMenuItemTitleTextView,
            "field 'debugMenuItemTitleTextView'",
            TextView::class.java!!,
        )
        target.debugMenuItemInfoTextView = Utils.findRequiredViewAsType(
            source,
            ViewIds.debugMenuItemInfoTextView,
            "field 'debugMenuItemInfoTextView'",
            TextView::class.java!!,
        )
    }

    /**
     * Target is set to null before the fields are cleared, so any later unbind throws instead of
     * touching a holder this binding no longer owns.
     */
    override fun unbind() {
        val target = this.target
            ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.debugMenuItemTitleTextView = null
        target.debugMenuItemInfoTextView = null
    }
}
