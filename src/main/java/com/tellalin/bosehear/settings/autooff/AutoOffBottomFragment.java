/*
 * Shows a bottom sheet whose two buttons report the user's choice to the parent fragment through
 * AutoOffBottomListener. The listener is taken on attach and released on detach. Confirming calls
 * onFitConfirmed. The negative button or a cancel calls onFitCancelled, and each button then
 * dismisses the sheet.
 */
package com.tellalin.bosehear.settings.autooff;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.home.BottomSheetFragment;

public class AutoOffBottomFragment extends BottomSheetFragment {

    private AutoOffBottomListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is the parent fragment, not the activity. The sheet must therefore be shown
        // through the child fragment manager of a fragment that implements AutoOffBottomListener,
        // or this cast throws ClassCastException.
        listener = (AutoOffBottomListener) getParentFragment();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_auto_off_disabled, null);
        dialog.setContentView(contentView);

        // Binding must come after the layout is inflated, so the @OnClick buttons can be found in
        // contentView.
        ButterKnife.bind(this, contentView);
        setBottomSheetBehavior(contentView);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dialog cancelled, e.g. by tapping outside it
        listener.onFitCancelled();
        super.onCancel(dialog);
    }

    @OnClick(R.id.positive_fit_button)
    public void onPositiveButtonClicked() {
        listener.onFitConfirmed();
        dismiss();
    }

    @OnClick(R.id.negative_fit_button)
    public void onNegativeButtonClicked() {
        listener.onFitCancelled();
        dismiss();
    }

    public interface AutoOffBottomListener {
        void onFitConfirmed();

        void onFitCancelled();
    }
}
