/*
 * Dialog preference base that builds and shows its own AlertDialog. showDialog sets the title,
 * icon and both buttons, inflates the optional custom layout, fills its message view and lets the
 * subclass bind the rest of it. It then restores saved state, applies the input mode and shows the
 * dialog. Subclasses supply bindPreferenceView for the list row and bindDialogView for the custom
 * layout.
 */
package com.tellalin.bosehear.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public abstract class ExtendedDialogPreferenceCompat extends DialogPreference implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private int dialogStatus;
    private boolean needInputMethod;

    protected ExtendedDialogPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void showDialog(Bundle state) {
        Context context = getContext();
        this.dialogStatus = -2;
        // Both buttons report clicks to this preference. The builder must exist before
        // createDialogView runs, because that method inflates the layout with the builder's
        // context.
        this.dialogBuilder = new AlertDialog.Builder(context).setTitle(getDialogTitle()).setIcon(getDialogIcon()).setPositiveButton(getPositiveButtonText(), this).setNegativeButton(getNegativeButtonText(), this);
        View contentView = createDialogView();
        // Without a custom layout the dialog shows the plain message; with one, the message is
        // placed inside the layout.
        if (contentView != null) {
            bindMessageView(contentView);
            this.dialogBuilder.setView(contentView);
        } else {
            this.dialogBuilder.setMessage(getDialogMessage());
        }
        this.dialog = this.dialogBuilder.create();
        // Saved state is applied after create, once the dialog exists, and before it is shown.
        if (state != null) {
            this.dialog.onRestoreInstanceState(state);
        }
        if (needsInputMethod()) {
            applySoftInputMode(this.dialog);
        }
        this.dialog.setOnDismissListener(this);
        this.dialog.show();
    }

    public AlertDialog getDialog() {
        return this.dialog;
    }

    private View createDialogView() {
        // A layout resource of 0 means there is no custom view.
        if (getDialogLayoutResource() == 0) {
            return null;
        }
        return LayoutInflater.from(this.dialogBuilder.getContext()).inflate(getDialogLayoutResource(), null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        bindPreferenceView(holder);
    }

    abstract void bindPreferenceView(PreferenceViewHolder holder);

    abstract void bindDialogView(View view);

    private void bindMessageView(View contentView) {
        View msgView = contentView.findViewById(android.R.id.message);
        if (msgView != null) {
            boolean hasMsg;
            int i;
            CharSequence message = getDialogMessage();
            // A null or empty message counts as absent and selects the second visibility value.
            // setVisibility is called only when that value differs from the current one.
            if (!TextUtils.isEmpty(message)) {
                hasMsg = true;
            } else {
                hasMsg = false;
            }
            if (hasMsg) {
                if (msgView instanceof TextView) {
                    ((TextView) msgView).setText(message);
                }
                i = 0;
            } else {
                i = 8;
            }
            if (msgView.getVisibility() != i) {
                msgView.setVisibility(i);
            }
        }
        // This runs for every custom layout, whether or not the layout has a message view.
        bindDialogView(contentView);
    }

    private boolean needsInputMethod() {
        return this.needInputMethod;
    }

    public void setNeedInputMethod(boolean needInputMethod) {
        this.needInputMethod = needInputMethod;
    }

    private void applySoftInputMode(Dialog dialog) {
        dialog.getWindow().setSoftInputMode(4);
    }
}
