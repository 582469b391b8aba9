/*
 * A SwitchPreferenceCompat whose whole row speaks for the switch. On bind, the inner switch widget
 * is hidden from accessibility, and the row's content description becomes the label followed by
 * the on or off summary for the current checked state. A delegate then replaces the click action's
 * spoken hint with the configured double-tap action. readAttributes reads the label and action
 * from the AccessibilityPreference styleable, falling back to the title for the label.
 */
package com.tellalin.bosehear.settings.accessibility.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.utils.AccessibilityUtils;

public class AccessibilitySwitchPreferenceCompat extends SwitchPreferenceCompat {

    private CharSequence accessibilityLabel;
    /**
     * Defaults to NONE's action string resource when the layout gives no double-tap attribute.
     */
    private int doubleTapActionRes;

    public AccessibilitySwitchPreferenceCompat(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    public AccessibilitySwitchPreferenceCompat(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public AccessibilitySwitchPreferenceCompat(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AccessibilitySwitchPreferenceCompat(final Context context) {
        super(context);
        // With no attributes, the label stays null and the double-tap value stays 0, yet binding
        // still sets a description and a delegate.
        readAttributes(context, null);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Looks up the switch inside the row by its id; the cast expects the row layout to hold a
        // SwitchCompat there.
        SwitchCompat switchView = (SwitchCompat) holder.findViewById(R.id.switchWidget);

        // The row announces the switch, so the switch itself is hidden from accessibility.
        switchView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Unlike the other two preference classes, there is no empty-label check, so the
        // description is always rebuilt. For example, a checked switch joins the label with
        // getSummaryOn, and an unchecked one joins it with getSummaryOff.
        holder.itemView.setContentDescription(
                AccessibilityUtils
                        .appendText(getContext(), accessibilityLabel, isChecked() ? getSummaryOn() : getSummaryOff()));
        // The delegate is reinstalled on every bind, so the hint stays attached to the current row
        // view.
        setDoubleTapAccessibility(holder.itemView, doubleTapActionRes);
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
        // An empty or missing label attribute falls back to the title set by the superclass
        // constructor.
        accessibilityLabel = TextUtils.isEmpty(label) ? getTitle() : label;
        doubleTapActionRes = typedArray.getInt(1, AccessibilityUtils.DoubleTapAction.NONE
                .getActionStringRes());
        // Recycled only after both attributes have been read.
        typedArray.recycle();
    }

    public void setDoubleTapAccessibility(final View view, final int action) {
        // Replaces any delegate already on the row view, including one set by an earlier bind.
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
