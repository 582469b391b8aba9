/*
 * Keeps a sorted list of paired devices and pushes it to a view. The list is updated from the
 * active connection and from device-list, connect, disconnect and remove events. Each entry point
 * ends by calling showDevices with a flag telling whether the list changed, then calls
 * updateControls, which picks between the add-device control and the empty state. Lookups match
 * devices by raw MAC bytes or by formatted MAC string. Subclasses supply selection, add, update,
 * empty-state and error handling.
 */
package com.tellalin.bmap.ui.devices3;

import com.tellalin.bmap.ui.devices2.PairedDevice;

import io.intrepid.bose_bmap.event.external.device.ConnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.DisconnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.PairedDeviceListEvent;
import io.intrepid.bose_bmap.event.external.device.RemoveDeviceSuccessfulEvent;
import io.intrepid.bose_bmap.model.BmapConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class PairedDevicesPresenter {
    /**
     * This list is owned by the presenter and kept sorted with Collections.sort; the view receives
     * this same instance on every call.
     */
    private final List<PairedDevice> devices = new ArrayList<>();
    private final View2 view;

    PairedDevicesPresenter(View2 view) {
        this.view = view;
    }

    public void loadPairedDevices() {
        // If the active device has no paired list yet, the old contents are kept and are still
        // shown with listChanged true.
        if (BmapConnection.getActiveConnectedDevice().getPairedDeviceList() != null) {
            devices.clear();
            devices.addAll(PairedDevice.fromDeviceList(BmapConnection.getActiveConnectedDevice().getPairedDeviceList()));
            Collections.sort(devices);
        }

        view.showDevices(devices, true);
        updateControls(devices);
    }

    void updateFromDeviceList(PairedDeviceListEvent incomingEvent) {
        List<PairedDevice> pairedDevices = PairedDevice.fromDeviceList(incomingEvent.getPairedDeviceList());
        Collections.sort(pairedDevices);

        // Both lists are sorted before this check, so the position-by-position comparison is not
        // thrown off by the order in which the event lists devices.
        boolean listChanged = !sameDevices(devices, pairedDevices);

        if (listChanged) {
            devices.clear();
            devices.addAll(pairedDevices);
        }

        view.showDevices(devices, listChanged);
        updateControls(devices);
    }

    void onDeviceConnected(ConnectSuccessfulEvent incomingEvent) {
        PairedDevice device = findDeviceByMac(incomingEvent.getConnectedMacAddress());

        boolean listChanged = false;
        // The update runs only when the device is known and either not yet connected or holding a
        // pending state. An unknown MAC still triggers a redraw, with listChanged false.
        if (device != null && (!device.isConnected() || device.isConnectionStatePending())) {
            listChanged = true;
            device.setIsConnected(true);
            device.clearPendingStates();
            // Sorting again after the state change keeps the list in PairedDevice order.
            Collections.sort(devices);
        }

        view.showDevices(devices, listChanged);
        updateControls(devices);
    }

    void onDeviceDisconnected(DisconnectSuccessfulEvent incomingEvent) {
        PairedDevice device = findDeviceByMac(incomingEvent.getDisconnectedMacAddress());

        boolean listChanged = false;
        if (device != null && (device.isConnected() || device.isConnectionStatePending())) {
            listChanged = true;
            device.setIsConnected(false);
            device.clearPendingStates();
            Collections.sort(devices);
        }

        view.showDevices(devices, listChanged);
        updateControls(devices);
    }

    void onDeviceRemoved(RemoveDeviceSuccessfulEvent incomingEvent) {
        boolean listChanged = false;

        PairedDevice device = findDeviceByMac(incomingEvent.getRemovedMacAddress());
        if (device != null) {
            listChanged = true;
            devices.remove(device);
            device.clearPendingStates();
            Collections.sort(devices);
        }

        view.showDevices(devices, listChanged);
        updateControls(devices);
    }

    void refreshDeviceList() {
        Collections.sort(devices);

        view.showDevices(devices, true);
        updateControls(devices);
    }

    String getDeviceName(byte[] macAddress) {
        PairedDevice pairedDevice = findDeviceByMac(macAddress);
        // Returns an empty string, not null, when no device matches.
        return pairedDevice != null ? pairedDevice.getName() : "";
    }

    protected final PairedDevice findDeviceByMac(byte[] macAddress) {
        for (PairedDevice device : devices) {
            // Arrays.equals compares contents, so a separate array holding the same bytes matches.
            // A null macAddress matches only a device whose MAC is also null.
            if (device != null && Arrays.equals(device.getMacAddress(), macAddress)) {
                return device;
            }
        }

        return null;
    }

    protected final PairedDevice findDeviceByFormattedMac(String macAddress) {
        for (PairedDevice device : devices) {
            // The match ignores case. A null argument never matches, because equalsIgnoreCase
            // returns false for null.
            if (device != null && device.getFormattedMacAddress().equalsIgnoreCase(macAddress)) {
                return device;
            }
        }

        return null;
    }

    /**
     * Compares the lists position by position on MAC, name (ignoring case), connected flag and
     * paired flag. For example, two lists that differ only in name capitalisation count as the
     * same, so showDevices gets listChanged false.
     */
    private static boolean sameDevices(List<PairedDevice> listA, List<PairedDevice> listB) {
        if (listA.size() != listB.size()) {
            return false;
        }

        for (int i = 0; i < listA.size(); i++) {
            PairedDevice deviceA = listA.get(i);
            PairedDevice deviceB = listB.get(i);
            if (!deviceA.getFormattedMacAddress().equals(deviceB.getFormattedMacAddress())) {
                return false;
            }
            if (!deviceA.getName().equalsIgnoreCase(deviceB.getName())) {
                return false;
            }
            if (deviceA.isConnected() != deviceB.isConnected()) {
                return false;
            }
            if (deviceA.isPaired() != deviceB.isPaired()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts connected devices and stops at the second. With two or more connected it shows the
     * add-device control; with zero or one it shows the empty state. For example, connected flags
     * true, false, true call showAddDevice on the third entry.
     */
    private void updateControls(List<PairedDevice> devices) {
        int connectedCount = 0;
        for (PairedDevice device : devices) {
            if (device.isConnected()) {
                connectedCount++;
                if (connectedCount == 2) {
                    view.showAddDevice();
                    return;
                }
            }
        }

        view.showEmptyState();
    }

    public interface View2 {
        void showLoading();

        void showDevices(List<PairedDevice> devices, boolean listChanged);

        void showMessage(String message);

        void showNamedMessage(String deviceName, String messageFormat);

        void showAddDevice();

        void showEmptyState();
    }

    public abstract void onDeviceSelected(PairedDevice device);

    public abstract void onDeviceAdded(PairedDevice device);

    public abstract void onDeviceUpdated(PairedDevice device);

    public abstract void showEmptyState();

    public abstract void onError(String stringResource);
}
