/*
 * Full-screen dialog that lists paired devices, with an Edit/Done toolbar menu that switches the
 * adapter's edit mode. The attaching Context must implement ConnectionsHost, which supplies the
 * menu, the presenter and the connect-new-device screen. A fresh adapter is built in each onStart.
 * The presenter is fetched from the host in onResume and given to the adapter, and in onPause the
 * host is asked again with a null view while the adapter gets null. The presenter calls back
 * through the View2 methods to fill the list, open unpair or disconnect sheets and enable or
 * disable the connect-new button.
 */
package com.tellalin.bosehear.settings.connections;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.callbacks.ScreenNamed;
import com.tellalin.bmap.ui.devices2.PairedDevice;
import com.tellalin.bmap.ui.devices3.PairedDevicesPresenter;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.settings.DisconnectWarningFragment;

import java.util.List;

public class ConnectionsFragment extends DialogFragment
        implements PairedDevicesPresenter.View2 {

    @BindView(R.id.devices_list)
    RecyclerView devicesList;

    /**
     * Stays null until the first onStart, and updateMenuItems and onOptionsItemSelected treat null
     * as "not editing" and "not handled".
     */
    private PairedDevicesAdapter adapter;
    private Menu menu;
    private ConnectionsFragment.ConnectionsHost host;
    private PairedDevicesPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.host = (ConnectionsFragment.ConnectionsHost) context;
    }

    @Override
    public void onDetach() {
        // Clears the menu the host returned in onCreateView and logs the host's parent screen
        // name; both need host, so they must run before host is set to null.
        menu.clear();
        EventLogger.get().logEventWithLabel(null, host.getParentScreenName());
        host = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connections, container, false);
        ButterKnife.bind(this, root);
        // onAttach runs before onCreateView, so host is set here; the host inflates the menu and
        // sends item clicks back to onOptionsItemSelected.
        menu = host.inflateMenu(R.menu.connections, this::onOptionsItemSelected);
        updateMenuItems();
        return root;
    }

    private void updateMenuItems() {
        MenuItem edit = menu.findItem(R.id.edit_connections);
        MenuItem done = menu.findItem(R.id.done_connections);
        // Exactly one of Edit and Done is visible; with no adapter yet the fragment counts as not
        // editing, so Edit shows.
        boolean inEditMode = adapter != null && adapter.isEditMode();
        edit.setVisible(!inEditMode);
        done.setVisible(inEditMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TypedValue outValue = new TypedValue();
        int text;
        // The dialog style is the theme's preferenceTheme when the theme defines it, and
        // PreferenceThemeOverlay_Bose otherwise; setStyle is called before super.onCreate.
        if (getContext().getTheme().resolveAttribute(R.attr.preferenceTheme, outValue, true)) {
            text = outValue.resourceId;
        } else {
            text = R.style.PreferenceThemeOverlay_Bose;
        }
        setStyle(STYLE_NO_TITLE, text);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, and the nested null
        // checks then skip the full-screen layout.
        applyDialogWindowLayout();
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventLogger.get().logEventWithLabel(null, "Pairing Device List");
        presenter = host.createPairedDevicesPresenter(this);
        setupAdapter(presenter);
    }

    @Override
    public void onPause() {
        // The adapter loses its presenter and click listener, so the adapter's onItemUpdated does
        // nothing while the screen is paused.
        presenter = host.createPairedDevicesPresenter(null);
        setupAdapter(null);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before onStart no adapter exists, so menu clicks are reported as not handled.
        if (adapter == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.edit_connections:
                adapter.setEditMode(true);
                updateMenuItems();
                devicesList.announceForAccessibility(getString(R.string.entered_edit_mode_announcement));
                return true;
            case R.id.done_connections:
                adapter.setEditMode(false);
                updateMenuItems();
                devicesList.announceForAccessibility(getString(R.string.finished_edit_mode_announcement));
                return true;
            default:
                return false;
        }
    }

    private void applyDialogWindowLayout() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setWindowAnimations(R.style.SettingsFullScreenDialogAnimationHorizontal);
            }
        }
    }

    @Override
    public void showDevices(List<PairedDevice> devices, boolean showConnectNew) {
        adapter.setDevices(devices);
    }

    @Override
    public void showNamedMessage(String deviceName, String deviceAddress) {
        UnpairDeviceFragment.newInstance(deviceName, deviceAddress).show(getFragmentManager(), "_sub_dialog_");
    }

    @Override
    public void showMessage(String deviceName) {
        DisconnectWarningFragment.newInstance(deviceName).show(getFragmentManager(), "_sub_dialog_");
    }

    @Override
    public void showLoading() {
        host.showConnectNewDevice();
    }

    @Override
    public void showEmptyState() {
        // The empty-state and add-device callbacks only switch the adapter's connect-new flag.
        adapter.enableConnectNew();
    }

    @Override
    public void showAddDevice() {
        adapter.disableConnectNew();
    }

    private void initAdapter() {
        adapter = new PairedDevicesAdapter();
        // Applies whatever presenter is stored now, which is null before the first onResume.
        setupAdapter(presenter);
        devicesList.setAdapter(adapter);
    }

    private void setupAdapter(PairedDevicesPresenter presenter) {
        if (adapter != null) {
            adapter.setPresenter(presenter);
            adapter.setListener(presenter == null ? null : presenter::onDeviceSelected);
        }
    }

    public interface ConnectionsHost extends ScreenNamed {
        Menu inflateMenu(int id, Toolbar.OnMenuItemClickListener listener);
        PairedDevicesPresenter createPairedDevicesPresenter(PairedDevicesPresenter.View2 view);
        void showConnectNewDevice();
    }
}
