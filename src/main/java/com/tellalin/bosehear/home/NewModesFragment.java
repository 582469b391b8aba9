/*
 * Shows a bottom sheet that lets the user either create a new mode or overwrite an existing one.
 * The host activity must implement ModeActions. Each button dismisses the sheet and then calls the
 * matching host method. Views are bound in setupDialog, where the toolbar's navigation icon is
 * also set to close the sheet.
 */
package com.tellalin.bosehear.home;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bosehear.R;

public class NewModesFragment extends BottomSheetFragment {

    /**
     * Host contract: onAttach casts the context to this type, and a host without it throws
     * ClassCastException.
     */
    public interface ModeActions {
        void launchNewMode();
        void launchOverwriteMode();
    }

    private ModeActions listener;

    @BindView(R.id.bar) Toolbar toolbar;

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.get().logEventWithLabel(null, "Favorite Overwrite or Create");
    }

    @Override
    public void onAttach(Context context) {
        listener = (ModeActions) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @OnClick(R.id.new_mode)
    public void onNewModeClicked() {
        // The sheet is dismissed before the host is asked to launch the new-mode flow.
        dismiss();
        listener.launchNewMode();
    }

    @OnClick(R.id.overwrite_mode)
    public void onOverwriteModeClicked() {
        dismiss();
        listener.launchOverwriteMode();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_new_modes, null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);
        setBottomSheetBehavior(contentView);
        // Set here rather than in onStart because the toolbar is bound in this method.
        toolbar.setNavigationOnClickListener(view -> dismiss());
    }
}
