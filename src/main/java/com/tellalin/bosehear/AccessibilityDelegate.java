/*
 * Contract for giving a view a custom accessibility double-tap action label.
 */
package com.tellalin.bosehear;

import android.view.View;

import com.tellalin.bosehear.utils.AccessibilityUtils;

public interface AccessibilityDelegate {

    void apply(View view, AccessibilityUtils.DoubleTapAction tapAction);
}
