/*
 * Bottom sheet that asks whether to unpair a named device. Yes passes the device address to the
 * host activity and closes the sheet, and no just closes it. The name and address travel in the
 * argument bundle, so they survive re-creation, and they are read back in onCreate.
 */
package com.tellalin.bosehear.settings.connections;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.home.BottomSheetFragment;

public class UnpairDeviceFragment extends BottomSheetFragment {

    private static final String NAME = "_name_";
    private static final String ADDRESS = "_address_";
    private String deviceName;
    private String deviceAddress;
    private UnpairDeviceHost host;

    @BindView(android.R.id.title)
    TextView title;

    public static DialogFragment newInstance(String deviceName, String deviceAddress) {
        DialogFragment fragment = new UnpairDeviceFragment();
        Bundle args = new Bundle();
        args.putString(NAME, deviceName);
        args.putString(ADDRESS, deviceAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.deviceName = getArguments().getString(NAME);
        this.deviceAddress = getArguments().getString(ADDRESS);
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws unless the Context implements UnpairDeviceHost; host is set before
        // super.onAttach runs.
        host = (UnpairDeviceHost) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    @OnClick(2131362098)
    public void onYesClicked() {
        // The address, not the name, identifies the device to the host, and the sheet is dismissed
        // after the host is told.
        host.onUnpairConfirmed(deviceAddress);
        dismiss();
    }

    @OnClick(2131362061)
    public void onNoClicked() {
        dismiss();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The content view is built here, so ButterKnife binds to this inflated view, and the
        // bottom-sheet behavior is applied to the same view.
        View view = View.inflate(getContext(), R.layout.fragment_connection_bottom_sheet, null);
        dialog.setContentView(view);
        ButterKnife.bind(this, view);
        setBottomSheetBehavior(view);
        // deviceName was read in onCreate, which runs before the dialog is set up.
        String subtitle = getString(R.string.unpair_device_subtitle, deviceName);
        title.setText(subtitle);
    }

    public interface UnpairDeviceHost {
        void onUnpairConfirmed(String deviceAddress);
    }
}
