package com.tellalin.bosehear.settings.accessibility.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.support.v4.view.AccessibilityDelegateCompat
import android.support.v4.view.ViewCompat
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat

/**
 * A [AccessibilityPreference] which should not be encountered as a clickable or touchable component by TalkBack.
 * To achieve this, the view's accessibility delegate marks both the node and the host view as not clickable.
 */
class AccessibilityDisplayOnlyPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : AccessibilityPreference(context, attrs, defStyleAttr, defStyleRes) {

    override fun setDoubleTapAccessibility(view: View, action: Int) {
        // A new delegate is installed on each call; the action argument is not used.
        ViewCompat.setAccessibilityDelegate(view, NonClickableDelegate())
    }

    private class NonClickableDelegate : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            // The node is filled from the host first, so the clickable flag is cleared on the node
            // for this query and on the host view for later ones.
            super.onInitializeAccessibilityNodeInfo(host, info)
            host.isClickable = false
            info.isClickable = false
        }
    }

}
