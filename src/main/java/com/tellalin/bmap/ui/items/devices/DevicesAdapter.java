/*
 * Lays out paired devices as a flat list of rows. The list has an optional header before the
 * devices when the first device is active, an optional footer row, the devices themselves, and one
 * scan row that always comes last. setData must run before positions are read, because it caches
 * the header, footer and first-remote values that getItemCount, getOffset and getPosition depend
 * on. getItemId classes each position as header 1, footer 2, device 3 or scan row 4; getViewClass
 * maps that id to a view type and getStableId turns it into a long id. The nested holders draw a
 * PairedDevice and send clicks to a PairedDevicesPresenter.
 */
package com.tellalin.bmap.ui.items.devices;

import com.tellalin.bmap.ui.devices2.PairedDevice;
import com.tellalin.bmap.ui.hearing.SelectableItem;
import com.tellalin.bmap.ui.hearing.SelectableListAdapter;
import com.tellalin.bmap.ui.devices3.PairedDevicesPresenter;

import java.util.List;

/**
 * Adapts items for views with a data model type of {@link PairedDevice}.
 */
public class DevicesAdapter extends SelectableListAdapter<PairedDevice, Object> {

    /**
     * Layout flags describing the list last passed to setData; getItemCount, getOffset and
     * getPosition all read them.
     */
    private boolean hasHeader, hasFooter;
    /**
     * Index in the data of the first inactive device, or -1 if there is none. It is used only when
     * both header and footer exist, in which case the footer row sits just before that device.
     */
    private int firstRemoteIndex = -1;

    public DevicesAdapter(AdapterListener listener) {
        super(listener);
    }

    @Override
    public void setData(List<? extends PairedDevice> data) {
        // A null or empty list gives no header, no footer and firstRemoteIndex -1.
        hasHeader = startsWithLocal(data);
        hasFooter = endsWithRemote(data);
        firstRemoteIndex = indexOfFirstRemote(data);
        super.setData(data);
    }

    private boolean startsWithLocal(List<? extends PairedDevice> data) {
        return data != null && !data.isEmpty() && data.get(0).isActive();
    }

    private boolean endsWithRemote(List<? extends PairedDevice> data) {
        return data != null && !data.isEmpty() && !data.get(data.size() - 1).isActive();
    }

    private int indexOfFirstRemote(List<? extends PairedDevice> data) {
        if (data == null) return -1;
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isActive()) return i;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // The trailing +1 is the scan row. Example: two active devices then one inactive device
        // give 3 + 1 + 1 + 1 = 6 rows.
        return items.size() + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0) + 1;
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public int getItemId(int position) {
        PairedDevice item = getDevice(position);

        // The last position is always the scan row. It is tested before the null check because
        // getDevice also returns null there.
        if (position == items.size() + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0)) return 4;
        // Any other position without a device is the header only at position 0 when a header
        // exists; otherwise it is the footer, which is position 0 when the list starts with an
        // inactive device.
        if (item == null) return position == 0 && hasHeader ? 1 : 2;
        return 3;
    }

    public PairedDevice getDevice(int position) {
        int index = getOffset(position);
        // Positions that map to -1 or past the end, meaning the header, the footer and the scan
        // row, give null.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * Unknown view types give null.
     */
    public <C> Class<C> getViewClass(int viewType) {
        switch (viewType) {
            case 1: return (Class<C>) HeaderView.class;
            case 2: return (Class<C>) FooterView.class;
            case 4: return (Class<C>) ScanFooterHolder.ScanFooterView.class;
            case 3: return (Class<C>) DeviceHolder.DeviceView.class;
            default: return null;
        }
    }

    @Override
    public int getPosition(int offset) {
        if (!hasHeader && !hasFooter) return offset;
        // With both rows, devices before the first remote move down one place for the header and
        // the rest move down two. Example: with firstRemoteIndex 2, offset 1 maps to 2 and offset
        // 2 maps to 4.
        if (hasHeader && hasFooter) return offset < firstRemoteIndex ? offset + 1 : offset + 2;
        // With exactly one of header or footer, that row is position 0 and every device moves down
        // one place.
        return offset + 1;
    }

    @Override
    public int getOffset(int position) {
        if (!hasHeader && !hasFooter) return position;
        // Inverse of getPosition. With firstRemoteIndex 2, position 0 gives -1 for the header,
        // positions 1 and 2 give 0 and 1, position 3 is the footer and gives -1, and position 4
        // gives 2.
        if (hasHeader && hasFooter)
            return position <= firstRemoteIndex ? position - 1 : position > firstRemoteIndex + 1 ? position - 2 : -1;
        return position - 1;
    }

    /**
     * The fixed rows use values shifted past 32 bits, which no int hashCode widened to long can
     * equal, so they never clash with device rows, which use the device's hashCode.
     */
    public long getStableId(int position) {
        switch (getItemId(position)) {
            case 1: return 1L << 32;
            case 2: return 2L << 32;
            case 3: return getDevice(position).hashCode();
            case 4: return 3L << 32;
            default: return 0;
        }
    }

    public abstract static class FooterView implements SelectableItem.SelectionListener { }

    public abstract static class HeaderView implements SelectableItem.SelectionListener { }

    /**
     * Device rows never report selection: isSelected is always false and setSelected ignores its
     * argument, so a tap toggles the connection instead.
     */
    public static final class DeviceHolder extends SelectableItem<DeviceHolder.DeviceView, PairedDevice> {

        private PairedDevicesPresenter presenter;

        public void setConnectionsPresenter(PairedDevicesPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void bind(DeviceView view, PairedDevice model, int position) {
            super.bind(view, model, position);
            view.setIsLocalDevice(model.isPaired());
            view.setDeviceInfo(model.getName(), model.isConnected(), model.isInEditMode());
            view.setConnectionState(model.isConnectionStatePending(), model.isUnpairingPending());
        }

        @Override
        public void select() {
            // In edit mode a tap does nothing; otherwise it asks for the opposite of the current
            // connection state.
            if (!data.isInEditMode()) setConnected(!data.isConnected());
        }

        public void setConnected(boolean connected) {
            if (data.isConnected() != connected) {
                // For a paired device the data stays unchanged here: the presenter is only told
                // the device was updated, and the view is not redrawn.
                if (data.isPaired()) {
                    if (presenter != null) presenter.onDeviceUpdated(data);
                    return;
                }
                data.setIsConnected(connected);
                // Connecting reports the device as added and disconnecting reports it as updated;
                // without a presenter the change is only marked pending.
                if (presenter != null) {
                    if (connected) presenter.onDeviceAdded(data);
                    else presenter.onDeviceUpdated(data);
                } else {
                    data.setIsConnectionStateChangePending(true);
                }
                // Redraws the bound view with the same three calls bind makes, then passes the
                // selection on to the presenter.
                item.setIsLocalDevice(data.isPaired());
                item.setDeviceInfo(data.getName(), data.isConnected(), data.isInEditMode());
                item.setConnectionState(data.isConnectionStatePending(), data.isUnpairingPending());
                notifyPresenterSelection();
            }
        }

        public void onItemClick() {
            // Reports this holder's getDataIndex to the list listener.
            notifyItemSelected(getDataIndex());
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public void setSelected(boolean selected) { }

        public interface DeviceView extends SelectableItem.SelectionListener {
            void setDeviceInfo(String deviceName, boolean isConnected, boolean editMode);
            void setConnectionState(boolean isPending, boolean isUnpairing);
            void setIsLocalDevice(boolean isLocalDevice);
        }
    }

    public static final class ScanFooterHolder extends SelectableItem<ScanFooterHolder.ScanFooterView, PairedDevice> {

        private PairedDevicesPresenter presenter;

        public void setConnectionsPresenter(PairedDevicesPresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * Does nothing until setConnectionsPresenter has been called.
         */
        public void onScanClick() {
            if (presenter != null) presenter.showEmptyState();
        }

        public interface ScanFooterView extends SelectableItem.SelectionListener { }
    }
}
