/*
 * Keeps periodic battery work in step with Bluetooth link events, but only while battery
 * notifications are enabled. An ACL connect that finds an active connected device restarts the
 * work, and an ACL disconnect that leaves no active device stops it.
 */
package com.tellalin.bmap.ui.service;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellalin.bmap.ui.battery.BatteryWorker;
import com.tellalin.bmap.ui.util.BatteryNotifier;

public class BTReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!BatteryNotifier.isBatteryNotificationEnabled(context)) return;

        final String action = intent.getAction();
        final boolean connected = io.intrepid.bose_bmap.model.BmapConnection.getActiveConnectedDevice() != null;

        // Cancels before scheduling, so each qualifying connect event starts the periodic work
        // afresh.
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) && connected) {
            BatteryWorker.cancelPeriodicWork(context);
            BatteryWorker.schedulePeriodicWork();
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && !connected) {
            BatteryWorker.cancelPeriodicWork(context);
        }
    }
}
