/*
 * Shows a bottom sheet that asks the user to confirm disconnecting the named device. newInstance
 * stores the name in the arguments and onCreate reads it back. setupDialog inflates the layout,
 * binds the views and fills in the title and the button labels. The host context must implement
 * DisconnectListener: onAttach casts it, onYesClicked calls it before dismissing, and onNoClicked
 * only dismisses.
 */
package com.tellalin.bosehear.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.home.BottomSheetFragment;

public class DisconnectWarningFragment extends BottomSheetFragment {
    /**
     * The receiver should override the interface methods to handle what happens when an item is clicked.
     */
    public interface DisconnectListener {
        void onDisconnectConfirmed();
    }

    @BindView(android.R.id.title)
    TextView title;

    @BindView(R.id.positive_button)
    Button positiveButton;

    @BindView(R.id.negative_button)
    Button negativeButton;

    private String deviceName;
    private String deviceAddress;

    private DisconnectListener listener;

    public static DialogFragment newInstance(String name) {
        DialogFragment fragment = new DisconnectWarningFragment();
        Bundle bundle = new Bundle();
        // The name goes into the arguments under the key that onCreate reads.
        bundle.putString("_name_", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceName = getArguments().getString("_name_");
        deviceAddress = getArguments().getString("_address_");
    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException when the attaching context does not implement
        // DisconnectListener.
        this.listener = (DisconnectListener)context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the sheet no longer holds the host.
        this.listener = null;
        super.onDetach();
    }

    @OnClick(R.id.positive_button)
    public void onYesClicked() {
        // The listener is called before dismiss, while the fragment is still attached.
        listener.onDisconnectConfirmed();
        dismiss();
    }

    @OnClick(R.id.negative_button)
    public void onNoClicked() {
        dismiss();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_connection_bottom_sheet, null);
        dialog.setContentView(contentView);
        // Binding runs after the content view is set, so the bound fields can be used from here
        // on.
        ButterKnife.bind(this, contentView);
        setBottomSheetBehavior(contentView);

        // The subtitle resource takes the device name as its format argument.
        String text = getString(R.string.disconnect_current_device_subtitle, deviceName);
        title.setText(text);
        positiveButton.setText(R.string.disconnect);
        negativeButton.setText(R.string.cancel);
    }
}
