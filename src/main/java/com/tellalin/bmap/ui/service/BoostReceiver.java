/*
 * Turns Bluetooth adapter, pairing, A2DP and headset broadcasts into a yes/no decision on whether
 * to schedule a boost job. Each handled action sets scanDevices from the new state and, where
 * given, the previous state. Only settled transitions schedule: the adapter fully on or off, a
 * bond formed or lost, a profile connected or dropped. Unrecognised actions return without
 * scheduling.
 */
package com.tellalin.bmap.ui.service;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellalin.bmap.ui.devices.BoostJob;

public class BoostReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        // With no action there is nothing to switch on, and a switch on a null String would throw.
        if (action == null) {
            return;
        }

        boolean scanDevices = false;
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                // A missing extra reads as ERROR, which falls to default and schedules nothing.
                final int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch(btState) {
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_OFF:
                        scanDevices = true;
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                    default:
                        scanDevices = false;
                        break;
                }
                break;
            }
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                final int devState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                final int devPrevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
                switch(devState) {
                    case BluetoothDevice.BOND_BONDED:
                        scanDevices = true;
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        scanDevices = false;
                        break;
                    case BluetoothDevice.BOND_NONE:
                        // Reaching BOND_NONE schedules only when the device was bonded before,
                        // meaning it was unpaired; a failed pairing coming from BOND_BONDING does
                        // not.
                        scanDevices = (devPrevState == BluetoothDevice.BOND_BONDED);
                        break;
                    default:
                        scanDevices = false;
                        break;
                }
                break;
            }
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED: {
                // Missing extras default to STATE_DISCONNECTED, so an event without a previous
                // state reads as disconnected-to-disconnected and schedules nothing.
                final int devState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                final int devPrevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED);
                switch (devState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        scanDevices = true;
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // A drop from a live connection, such as CONNECTED to DISCONNECTING,
                        // schedules; the following DISCONNECTING to DISCONNECTED does not, so one
                        // teardown schedules once.
                        scanDevices = (devPrevState == BluetoothProfile.STATE_CONNECTED);
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        scanDevices = false;
                        break;
                    default:
                        scanDevices = false;
                        break;
                }
                break;
            }
            // Playback and headset audio changes schedule without reading any state extra.
            case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED:
            case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED: {
                scanDevices = true;
                break;
            }
            // Applies the same rules as the A2DP case to the headset profile.
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
                final int devState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                final int devPrevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED);
                switch (devState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        scanDevices = true;
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:
                    case BluetoothProfile.STATE_DISCONNECTED:
                        scanDevices = (devPrevState == BluetoothProfile.STATE_CONNECTED);
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        scanDevices = false;
                        break;
                    default:
                        scanDevices = false;
                        break;
                }
                break;
            }
            default: {
                return;
            }
        }

        // Scheduling the boost job is the only side effect; the receiver keeps no state between
        // broadcasts.
        if (scanDevices) {
            BoostJob.scheduleBoost();
        }
    }
}
