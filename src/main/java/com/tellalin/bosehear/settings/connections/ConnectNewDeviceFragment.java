/*
 * Dialog screen shown while a new device connects, with a pulse animation and a text view.
 * onAttach casts the attaching Context to ConnectNewDeviceHost, so the host activity must
 * implement it. onResume gives this fragment to the host as its ConnectNewDeviceView and starts
 * the pulse, and onPause stops scanning and the pulse. The host fills in the body text with the
 * device name, and both showConnecting and hideConnecting ask the host to finish this screen.
 */
package com.tellalin.bosehear.settings.connections;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.ui.devices3.ConnectNewDeviceView;
import com.tellalin.bmap.ui.widget.PulseView;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.help.HelpActivity;

public class ConnectNewDeviceFragment extends DialogFragment implements ConnectNewDeviceView {

    @BindView(R.id.connecting_pulse_view)
    PulseView connectionPulseView;

    @BindView(R.id.connecting_text)
    TextView connectionText;

    private ConnectNewDeviceHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connect_new_device, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting Context does not implement
        // ConnectNewDeviceHost.
        this.host = (ConnectNewDeviceHost) context;
    }

    @Override
    public void onDetach() {
        this.host = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onAttach has already set host by now, and the host gets this fragment as its view on
        // every resume.
        host.setupConnectNewDeviceScreen(this);
        connectionPulseView.startAnimations();
    }

    @Override
    public void onPause() {
        // Scanning is stopped on every pause, which mirrors the setup call in onResume.
        host.stopScanning();
        connectionPulseView.stopAnimations();
        super.onPause();
    }

    @OnClick(R.id.need_help_button)
    public void onNeedHelpButtonClick() {
        startActivity(HelpActivity.createIntent(getContext()));
    }

    @Override
    public void setupConnectNewDeviceText(String deviceName) {
        connectionText.setText(getString(R.string.connect_new_device_body_text, deviceName));
    }

    @Override
    public void showConnecting() {
        // host is null after onDetach, so a late call from the host side does nothing instead of
        // throwing.
        if (host != null) {
            host.finishConnectNewDevice();
        }
    }

    @Override
    public void hideConnecting() {
        if (host != null) {
            host.finishConnectNewDevice();
        }
    }

    public interface ConnectNewDeviceHost {
        void setupConnectNewDeviceScreen(ConnectNewDeviceView connectNewDeviceView);
        void stopScanning();
        void finishConnectNewDevice();
    }
}
