/*
 * Supplies an accessibility delegate that first keeps the default node setup and then attaches a
 * text label to the node's click action. The label comes from DoubleTapAction using the OPEN
 * entry's ordinal and the wrapped view's context, and it is looked up again each time the node
 * info is built.
 */
package com.tellalin.bosehear.help

import android.view.View
import android.support.v4.view.AccessibilityDelegateCompat
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat
import com.tellalin.bosehear.utils.AccessibilityUtils.DoubleTapAction

// Labels the click action of the view with the "open" description for accessibility services.
class DoubleTapDelegate(private val view: View): AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfoCompat
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        val doubleTapAction =
            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                AccessibilityNodeInfoCompat.ACTION_CLICK,
                DoubleTapAction.getDoubleTapAction(
                    DoubleTapAction.OPEN.ordinal,
                    view.context
                )
            )
        info.addAction(doubleTapAction)

    }

}
