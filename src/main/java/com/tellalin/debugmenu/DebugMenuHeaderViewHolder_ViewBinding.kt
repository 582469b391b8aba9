/*
 * Binds the single header text view of a DebugMenuHeaderViewHolder when constructed and clears it
 * in unbind, so that the holder's bind can read the view with !!.
 */
package com.tellalin.debugmenu

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import menu.ViewIds

// ButterKnife looks this class up by the name of the nested view holder class
class `DebugMenuViewHolder$DebugMenuHeaderViewHolder_ViewBinding`(
    target: DebugMenuViewHolder.DebugMenuHeaderViewHolder,
    source: View,
) : Unbinder {
    private var target: DebugMenuViewHolder.DebugMenuHeaderViewHolder? = target

    init {
        target.debugMenuHeaderTextView = Utils.findRequiredViewAsType(
            source,
            ViewIds.debugMenuHeaderTextView,
            "field 'debugMenuHeaderTextView'",
            TextView::class.java!!,
        )
    }

    /**
     * Works only once: target is set to null first, so a repeated call hits the
     * IllegalStateException.
     */
    override fun unbind() {
        val target = this.target
            ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.debugMenuHeaderTextView = null
    }
}
