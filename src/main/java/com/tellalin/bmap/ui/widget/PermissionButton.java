/*
 * Shows a two-state permission control built as a FrameLayout holding a TextView label and an
 * ImageView icon pinned to the end edge. The enabled state drives everything: enabled hides the
 * icon, centers the incomplete text and keeps the view clickable, while disabled shows the icon,
 * aligns the complete text to the start and turns clicks off. Each constructor builds the label
 * before the icon, because initIcon finishes by calling setEnabled, which touches both child
 * views.
 */
package com.tellalin.bmap.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellalin.bmap.ui.R;

public class PermissionButton extends FrameLayout {

    private ImageView icon;
    private TextView label;
    private String incompleteText;
    private String completeText;

    public PermissionButton(Context context) {
        super(context);

        // Order matters here: setEnabled, reached from initIcon, reads label, so label must
        // already exist.
        initLabel(getContext(), null, 0);
        initIcon(getContext(), null, 0);
    }

    public PermissionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLabel(getContext(), attrs, 0);
        initIcon(getContext(), attrs, 0);
    }

    public PermissionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLabel(getContext(), attrs, defStyleAttr);
        initIcon(getContext(), attrs, defStyleAttr);
    }

    private void initIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        // The icon and label are built from the button's own attrs and style, so XML styling set
        // on the button reaches them as well.
        icon = new AppCompatImageView(context, attrs, defStyleAttr);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

        icon.setLayoutParams(layoutParams);
        icon.setVisibility(View.INVISIBLE);
        icon.setBackground(null);
        icon.setPadding(0, 0, 0, 0);
        addView(icon);

        // Reads android:enabled directly; when it is not set in XML the button starts enabled,
        // since the default is true.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.enabled}, defStyleAttr, 0);
        boolean enabled = array.getBoolean(0, true);
        array.recycle();

        setEnabled(enabled);
    }

    private void initLabel(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PermissionButton);
        // Either string is null when its attribute is absent, which leaves the label empty in that
        // state.
        incompleteText = typedArray.getString(R.styleable.PermissionButton_permissionIncompleteText);
        completeText = typedArray.getString(R.styleable.PermissionButton_permissionCompleteText);
        label = new TextView(context, attrs, defStyleAttr);
        label.setBackground(null);
        label.setPadding(0, 0, 0, 0);
        addView(label);
        typedArray.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {

        // Enabled shows the incomplete text centered with the icon hidden but still taking space;
        // disabled shows the icon and start-aligned complete text.
        if (enabled) {
            icon.setVisibility(View.INVISIBLE);
            label.setText(incompleteText);
            label.setGravity(Gravity.CENTER);
            // Called after setText because it builds the description from the label's current
            // text.
            setupButtonForAccessibility(enabled);
        } else {
            icon.setVisibility(View.VISIBLE);
            label.setText(completeText);
            label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            setupButtonForAccessibility(enabled);
        }

        label.setEnabled(enabled);
        setClickable(enabled);
        invalidate();
        super.setEnabled(enabled);
    }

    /**
     * Method to help set the content description
     * needed for talkback
     */
    private void setupButtonForAccessibility(boolean enabled) {

        //Lets get the text coming in on the button
        CharSequence buttonText = label.getText();


        // Enabled wraps the label text in a format string, while disabled appends a suffix string
        // to it.
        label.setContentDescription(enabled ?
                getContext().getString(R.string.permissions_button_append_string, buttonText) :
                buttonText + getContext().getString(R.string.android_permission_complete_append));


    }
}
