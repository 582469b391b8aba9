/*
 * A plain Preference whose row carries a custom accessibility description and click hint.
 * readAttributes pulls a label and a double-tap action from the AccessibilityPreference styleable
 * when attributes are given. On each bind, a non-empty label is joined with the summary as the
 * row's content description, and a delegate relabels the click action. The one-argument
 * constructor passes no attributes, so such a preference keeps the default accessibility
 * behaviour.
 */
package com.tellalin.bosehear.settings.accessibility.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.utils.AccessibilityUtils;

public class AccessibilityPreference extends Preference {

    private CharSequence accessibilityLabel;
    /**
     * Set from the second styled attribute, defaulting to NONE's action string resource, and
     * turned into the spoken hint by DoubleTapAction.getDoubleTapAction.
     */
    private int doubleTapActionRes;

    public AccessibilityPreference(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    public AccessibilityPreference(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public AccessibilityPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AccessibilityPreference(final Context context) {
        super(context);
        // With a null AttributeSet the label is never set, so binding adds no accessibility text.
        readAttributes(context, null);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // An empty label skips both the description and the delegate, leaving the row as the
        // superclass bound it.
        if (!TextUtils.isEmpty(accessibilityLabel)) {
            // Joining the summary means the spoken text follows the current summary each time the
            // row is rebound.
            holder.itemView.setContentDescription(
                    AccessibilityUtils
                            .appendText(getContext(), accessibilityLabel, getSummary()));
            setDoubleTapAccessibility(holder.itemView, doubleTapActionRes);
        }
    }

    private void readAttributes(final Context context, final AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attributeSet, R.styleable.AccessibilityPreference,
                        0, 0);
        // Index 0: accessibility label, index 1: double-tap action.
        CharSequence label = typedArray.getString(0);
        // When the attribute is missing or empty, the title set by the superclass constructor
        // becomes the label.
        accessibilityLabel = TextUtils.isEmpty(label) ? getTitle() : label;
        doubleTapActionRes = typedArray.getInt(1, AccessibilityUtils.DoubleTapAction.NONE
                .getActionStringRes());
        // Recycled only after both attributes have been read.
        typedArray.recycle();
    }

    public void setDoubleTapAccessibility(final View view, final int action) {
        // Each call replaces the row view's delegate, so a recycled row never keeps a hint from
        // another preference.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Replaces the spoken hint of the click action.
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK,
                        AccessibilityUtils.DoubleTapAction
                                .getDoubleTapAction(action, view.getContext())));
            }
        });
    }
}
