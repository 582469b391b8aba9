/*
 * Groups the callbacks of the pairing screens: one interface for selection changes and picked
 * devices, one that signals completion.
 */
package com.tellalin.bmap.ui.screens.pairing;

import io.intrepid.bose_bmap.model.ScannedDevice;

public class PairingCallbacks {

    public interface ItemCallback {
        void onSelectionChanged(int position, int selectedPosition);
        void onDeviceSelected(ScannedDevice device, int position);
    }

    public interface Callback {
        void onDone();
    }
}
