package io.intrepid.bose_bmap;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.intrepid.bose_bmap.event.external.scan.ScanStartedEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanStoppedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns Bluetooth adapter state broadcasts into bus events: switched off posts ScanStartedEvent,
 * switched on posts ScanStoppedEvent (the app reads those two as Bluetooth disabled/enabled).
 * The turning-on/turning-off steps post nothing.
 */
public class AdapterStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            EventBus.getDefault().post(new ScanStartedEvent());
        } else if (state == BluetoothAdapter.STATE_ON) {
            EventBus.getDefault().post(new ScanStoppedEvent());
        }
    }
}
