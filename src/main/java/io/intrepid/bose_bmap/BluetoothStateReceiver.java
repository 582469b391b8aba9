/*
 * Turns system Bluetooth broadcasts into EventBus events. For bond-state and A2DP connection-state
 * changes it reads the current and previous state from the intent and queues a logging runnable on
 * the main looper. It then posts at most one event, chosen by the state transition, on the default
 * bus. Other actions are ignored.
 */
package io.intrepid.bose_bmap;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.intrepid.bose_bmap.event.internal.PlaceholderEvent;
import io.intrepid.bose_bmap.event.internal.DeviceConnectedEvent;
import io.intrepid.bose_bmap.event.internal.DeviceDisconnectedEvent;
import io.intrepid.bose_bmap.event.internal.DeviceErrorEvent;
import io.intrepid.bose_bmap.event.internal.DeviceStateEvent;
import io.intrepid.bose_bmap.event.internal.ResetEvent;

import org.greenrobot.eventbus.EventBus;

public class BluetoothStateReceiver extends BroadcastReceiver {

    /**
     * Runnables are queued here rather than run inline, so a log line can appear after subscribers
     * have already handled the event posted in the same call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(final Context context, Intent intent) {

        final String action = intent.getAction();
        // The switch below is on a string, and a null switch key throws, so an intent without an
        // action is dropped here.
        if (action == null) {
            return;
        }
        // This may be null when the broadcast carries no device extra; the runnables and events
        // receive it as is.
        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        switch (action) {
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                // Missing extras default to BOND_NONE, so a BONDING→NONE broadcast that lacks the
                // previous-state extra reads as NONE→NONE and posts nothing.
                final int currentState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                final int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);

                mainHandler.post(BondStateRunnable.create(device, previousState, currentState));

                // BONDED posts DeviceErrorEvent whatever the previous state was. BONDED→NONE posts
                // DeviceStateEvent and BONDING→NONE posts ResetEvent. A change into BONDING gets
                // only the log.
                if (currentState == BluetoothDevice.BOND_BONDED) {
                    EventBus.getDefault().post(new DeviceErrorEvent(device));
                } else if ((currentState == BluetoothDevice.BOND_NONE) && previousState == BluetoothDevice.BOND_BONDED) {
                    EventBus.getDefault().post(new DeviceStateEvent(device));
                } else if ((currentState == BluetoothDevice.BOND_NONE) && previousState == BluetoothDevice.BOND_BONDING) {
                    EventBus.getDefault().post(new ResetEvent());
                }
                break;
            }
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED: {
                // Missing extras default to STATE_DISCONNECTED, so a broadcast without a previous
                // state never matches the two transition branches below.
                final int currentState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                final int previousState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED);

                mainHandler.post(A2dpStateRunnable.create(device, previousState, currentState));

                // Example: CONNECTED→DISCONNECTING posts DeviceDisconnectedEvent, and the
                // following DISCONNECTING→DISCONNECTED posts nothing, so one disconnect gives one
                // event. CONNECTING→DISCONNECTED posts PlaceholderEvent (A2DP connection failed).
                if (currentState == BluetoothProfile.STATE_CONNECTED) {
                    EventBus.getDefault().post(new DeviceConnectedEvent(device));
                } else if ((currentState == BluetoothProfile.STATE_DISCONNECTED || currentState == BluetoothProfile.STATE_DISCONNECTING) && previousState == BluetoothProfile.STATE_CONNECTED) {
                    EventBus.getDefault().post(new DeviceDisconnectedEvent(device));
                } else if ((currentState == BluetoothProfile.STATE_DISCONNECTED) && previousState == BluetoothProfile.STATE_CONNECTING) {
                    EventBus.getDefault().post(new PlaceholderEvent());
                }
                break;
            }
        }
    }
}
