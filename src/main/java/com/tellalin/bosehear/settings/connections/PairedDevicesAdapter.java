/*
 * RecyclerView adapter for the paired-devices list. A DevicesAdapter supplies the data, view
 * types, stable ids, positions and selection, and this class builds and binds the rows.
 * DevicesAdapter reports changes back through the AdapterListener methods, and several selection
 * changes are merged into one posted refresh. The fragment feeds in the devices, the presenter, a
 * click listener, the edit flag and the connect-new flag. Each row holder's presenter is
 * registered with DevicesAdapter when the holder is created, and device and scan-footer holders
 * also get the PairedDevicesPresenter on each bind.
 */
package com.tellalin.bosehear.settings.connections;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tellalin.bmap.ui.devices2.PairedDevice;
import com.tellalin.bmap.ui.items.devices.DevicesAdapter;
import com.tellalin.bmap.ui.items.devices.DevicesAdapter.DeviceHolder;
import com.tellalin.bmap.ui.items.devices.DevicesAdapter.FooterView;
import com.tellalin.bmap.ui.items.devices.DevicesAdapter.ScanFooterHolder;
import com.tellalin.bmap.ui.hearing.SelectableListAdapter;
import com.tellalin.bmap.ui.devices3.PairedDevicesPresenter;
import com.tellalin.bosehear.PresenterViewHolder;
import com.tellalin.bosehear.R;

import java.util.List;

class PairedDevicesAdapter extends RecyclerView.Adapter<PresenterViewHolder>
        implements SelectableListAdapter.AdapterListener {
    private final DevicesAdapter listAdapter;
    private DeviceClickListener listener;
    /**
     * Handler() binds to the Looper of the constructing thread, so the adapter must be built on a
     * thread that has one.
     */
    private final Handler handler = new Handler();
    /**
     * One Runnable instance is kept so that removeCallbacks in onSelectionChanged can cancel a
     * pending refresh before it posts again.
     */
    private final Runnable refreshTask = this::onDataChanged;
    private PairedDevicesPresenter presenter;
    private boolean editMode;
    private boolean connectNewEnabled = true;

    PairedDevicesAdapter() {
        setHasStableIds(true);
        // DevicesAdapter gets this adapter as its listener, so its events reach onDataChanged,
        // onSelectionChanged and onItemUpdated.
        listAdapter = new DevicesAdapter(this);
    }

    void setDevices(List<PairedDevice> devices) {
        // New device objects are given the current edit flag, so the flag still holds after a data
        // refresh.
        listAdapter.setData(devices);
        applyEditModeToItems();
    }

    void setPresenter(PairedDevicesPresenter presenterIn) {
        presenter = presenterIn;
        // Rebinds every row so that device and footer holders pick up the new presenter in
        // onBindViewHolder.
        notifyDataSetChanged();
    }

    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        applyEditModeToItems();
        notifyDataSetChanged();
    }

    private void applyEditModeToItems() {
        // size is read once at the start, and null entries are skipped.
        for (int i = 0, size = listAdapter.getItemCount(); i < size; i++) {
            PairedDevice device = listAdapter.getDevice(i);
            if (device != null) {
                device.setInEditMode(editMode);
            }
        }
    }

    boolean isEditMode() {
        return editMode;
    }

    void setListener(DeviceClickListener listener) {
        this.listener = listener;
    }

    public void enableConnectNew() {
        connectNewEnabled = true;
        notifyDataSetChanged();
    }

    public void disableConnectNew() {
        connectNewEnabled = false;
        notifyDataSetChanged();
    }

    @Override
    public PresenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        PresenterViewHolder viewHolder;
        // The holder follows the view class that DevicesAdapter gives for the view type: a device
        // row, a footer, or a scan footer. Any other class gets a previous-connection row.
        Class<?> itemViewClass = listAdapter.getViewClass(viewType);
        if (DeviceHolder.DeviceView.class.equals(itemViewClass)) {
            viewHolder = new PairedDeviceViewHolder(inflater, parent);
        } else if (FooterView.class.equals(itemViewClass)) {
            viewHolder = new CurrentConnectionViewHolder(inflater, parent);
        } else if (ScanFooterHolder.ScanFooterView.class.equals(itemViewClass)) {
            viewHolder = new ButtonsConnectedViewHolder(inflater, parent);
        } else {
            viewHolder = new PreviousConnectionViewHolder(inflater, parent);
        }
        // Each new holder's presenter is added as a DevicesAdapter listener; previous and current
        // connection rows pass null to the PresenterViewHolder constructor.
        listAdapter.addListener(viewHolder.getPresenter());
        return viewHolder;
    }

    @Override
    public void onViewRecycled(PresenterViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    @Override
    public void onBindViewHolder(PresenterViewHolder holder, int position) {
        // offset comes from DevicesAdapter for this position and is used for bindItem and the
        // selection lookup, while getDevice uses the raw position.
        int offset = listAdapter.getOffset(position);
        holder.bindItem(listAdapter.getDevice(position), offset);
        holder.setSelected(listAdapter.isSelected(offset));
        // The presenter and the connect-new flag are pushed on every bind, which is why
        // setPresenter, enableConnectNew and disableConnectNew call notifyDataSetChanged.
        if (holder instanceof PairedDeviceViewHolder) {
            ((DeviceHolder) holder.getPresenter()).setConnectionsPresenter(presenter);
        }
        if (holder instanceof ButtonsConnectedViewHolder) {
            ((ScanFooterHolder) holder.getPresenter()).setConnectionsPresenter(presenter);
            ((ButtonsConnectedViewHolder) holder).setConnectEnabled(connectNewEnabled);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return listAdapter.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return listAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return listAdapter.getStableId(position);
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged() {
        // Several selection changes within one pass of the message loop collapse into a single
        // notifyDataSetChanged.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    @Override
    public void onItemUpdated(int position) {
        // The listener is null while the fragment is paused, and updates are then ignored.
        if (listener != null) {
            // The incoming value goes through getPosition before the device lookup; the listener
            // then gets that device and the whole list refreshes.
            position = listAdapter.getPosition(position);
            PairedDevice device = listAdapter.getDevice(position);
            listener.onDeviceClicked(device);
            onDataChanged();
        }
    }

    private static class PreviousConnectionViewHolder extends PresenterViewHolder<DeviceHolder.DeviceView, PairedDevice> {

        PreviousConnectionViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_settings_previous_connection_layout, parent, false), null);
        }
    }

    private static class CurrentConnectionViewHolder extends PresenterViewHolder<DeviceHolder.DeviceView, PairedDevice> {

        CurrentConnectionViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_settings_current_connection_layout, parent, false), null);
        }

    }

    static class ButtonsConnectedViewHolder extends PresenterViewHolder<ScanFooterHolder.ScanFooterView, PairedDevice>
            implements ScanFooterHolder.ScanFooterView {
        @BindView(R.id.connect_new_button)
        Button connectNewButton;

        ButtonsConnectedViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_settings_buttons_connection_layout, parent, false),
                    new ScanFooterHolder());
        }

        @OnClick(R.id.connect_new_button)
        public void onConnectNewButtonClick() {
            ((ScanFooterHolder) getPresenter()).onScanClick();
        }

        public void setConnectEnabled(boolean enabled) {
            connectNewButton.setEnabled(enabled);
        }
    }

    /**
     * Row for one paired device: a switch to connect or disconnect, with a delete button shown
     * instead of the switch when the device is current.
     */
    static class PairedDeviceViewHolder extends PresenterViewHolder<DeviceHolder.DeviceView, PairedDevice>
            implements DeviceHolder.DeviceView {

        @BindView(android.R.id.title)
        TextView title;

        @BindView(android.R.id.icon)
        View iconView;

        @BindView(R.id.switchWidget)
        CompoundButton connectionSwitch;

        @BindView(R.id.delete_device)
        ImageView unpairButton;

        private CompoundButton.OnCheckedChangeListener checkedChangeListener;
        private boolean current;
        private boolean enabled = true;

        PairedDeviceViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_settings_connection_layout, parent, false),
                    new DeviceHolder());

            // These are the defaults for a fresh row; setDeviceInfo later swaps the switch and the
            // delete button when the row becomes current.
            iconView.setVisibility(View.GONE);
            connectionSwitch.setVisibility(View.VISIBLE);
            unpairButton.setVisibility(View.GONE);
            unpairButton.setOnClickListener(v -> ((DeviceHolder) getPresenter()).onItemClick());

            unpairButton.setImageDrawable(unpairButton.getDrawable().mutate()); //mutate therefore alpha changes apply only to this view

        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void setIsLocalDevice(boolean isLocal) {
            // For a remote device the switch's checked state drives setConnected. The listener is
            // only stored here and is attached in bindItem after super.bindItem returns.
            if (!isLocal) {
                checkedChangeListener = (buttonView, isChecked) -> ((DeviceHolder) getPresenter()).setConnected(isChecked);
                connectionSwitch.setOnTouchListener(null);
            } else {
                checkedChangeListener = null;
                // The local device is only switched off on touch up; the switch itself never toggles.
                connectionSwitch.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((DeviceHolder) getPresenter()).setConnected(false);
                    }
                    return true; //prevent toggling
                });
            }
        }

        @Override
        public void setDeviceInfo(String info, boolean connected, boolean current) {
            title.setText(info);
            connectionSwitch.setChecked(connected);
            unpairButton.setContentDescription(iconView.getResources().getString(R.string.delete_device_connections_screen_cd, info));

            // Only a change of current triggers the animation. For example, going from
            // current=false to true fades the switch out over 150 ms, fades the delete button in
            // over 250 ms and disables the row itself.
            if (this.current != current) {
                this.current = current;
                updateEnabledState();
                animateVisibility(connectionSwitch, !current);
                animateVisibility(unpairButton, current);
            }

        }

        @Override
        public void setConnectionState(boolean connectingOrDisconnecting, boolean unpairing) {
            // The row is disabled while connecting, disconnecting or unpairing; for example,
            // (false, true) gives false.
            boolean newEnabled = !connectingOrDisconnecting && !unpairing;
            if (enabled != newEnabled) {
                enabled = newEnabled;
                updateEnabledState();
            }
        }

        private void animateVisibility(View view, boolean visible) {
            // A running fade is cancelled first, and the view is made visible so that a fade-in
            // from GONE can be seen; the end action sets GONE only after a fade-out.
            view.animate().cancel();
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .setDuration(visible ? 250 : 150)
                    .alpha(visible ? 1.0f : 0.0f)
                    .withEndAction(() -> view.setVisibility(visible ? View.VISIBLE : View.GONE));
        }

        private void updateEnabledState() {
            // The row itself is clickable only when it is enabled and not current; when disabled,
            // the delete button's drawable is dimmed to alpha 128 of 255.
            itemView.setEnabled(enabled && !current);
            title.setEnabled(enabled);
            connectionSwitch.setEnabled(enabled);
            unpairButton.setEnabled(enabled);
            unpairButton.getDrawable().setAlpha(enabled ? 255 : 128);
        }

        public void setConnected(boolean is) {
            // A current device's switch is hidden, so its checked state is left unchanged.
            if (!current) {
                connectionSwitch.setChecked(is);
            }
        }

        @Override
        public void bindItem(PairedDevice item, int position) {
            // Avoid checked change listener notification
            connectionSwitch.setOnCheckedChangeListener(null);
            super.bindItem(item, position);
            // The listener that setIsLocalDevice chose during binding is attached only now, and it
            // is null for the local device.
            connectionSwitch.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    interface DeviceClickListener {
        void onDeviceClicked(PairedDevice device);
    }
}
