/*
 * Bonds a Bluetooth device and reports the outcome as a stream of booleans. bond() returns true at
 * once if the platform already reports the device as bonded. Otherwise it takes the broadcast
 * intent stream, reads the bond-state extra from each intent and maps it through toBondResult:
 * bonded emits true, bonding emits nothing, and any other state fails with BondingFailedException.
 * createBond is attached through doOnStart rather than called inside bond(), so the platform bond
 * request is tied to the start of the returned stream.
 */
package com.tellalin.bmap.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.tellalin.bmap.log.AppLogger;

import broadcast.IntentBroadcastSource;

import device.BleDevice;

import reactive.EventStream;

public class BlePairingManager {
    private static final AppLogger LOG = AppLogger.get();

    private final BleDevice device;
    private final IntentBroadcastSource broadcastSource;

    BlePairingManager(BleDevice device, IntentBroadcastSource broadcastSource) {
        this.device = device;
        this.broadcastSource = broadcastSource;
    }

    private boolean isAlreadyBonded() {
        boolean isBonded = device.getBluetoothDevice()
                .getBondState() == BluetoothDevice.BOND_BONDED;

        if (isBonded) {
            LOG.forTag("BlePairingManager")
                    .logFormat(AppLogger.Level.VERBOSE, "Device is already bonded: %s", device.getMacAddress());
        }

        return isBonded;
    }

    private EventStream<Integer> parseBondState(Intent intent) {
        // A missing bond-state extra falls back to BOND_NONE, which toBondResult treats as a
        // failure.
        return EventStream.just(intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
    }

    private EventStream<Boolean> toBondResult(Integer s) {
        if (s == BluetoothDevice.BOND_BONDED) {
            LOG.forTag("BlePairingManager").logFormat(AppLogger.Level.VERBOSE, "Bonded with Bluetooth device: %s", device.getMacAddress());
            return EventStream.just(true);
        } else if (s == BluetoothDevice.BOND_BONDING) {
            LOG.forTag("BlePairingManager").logFormat(AppLogger.Level.VERBOSE, "Bonding in process with Bluetooth device: %s", device.getMacAddress());
            // An empty result lets the chain skip this intremediate state without emitting or
            // ending, so only a later bonded or failed state yields a value.
            return EventStream.empty();
        } else {
            LOG.forTag("BlePairingManager").logFormat(AppLogger.Level.ERROR, "Error bonding with Bluetooth device: %s", device.getMacAddress());
            // Any state other than bonded or bonding, including BOND_NONE, becomes a stream error
            // carrying the device MAC address.
            return EventStream.error(new BondingFailedException(device.getMacAddress()));
        }
    }

    private EventStream<Intent> getBroadcastIntentObservable() {
        return broadcastSource.getIntentObservable();
    }

    void createBond() {
        device.getBluetoothDevice().createBond();
    }

    EventStream<Boolean> bond() {

        if (isAlreadyBonded()) {
            // Already bonded devices skip both the broadcast subscription and the createBond call.
            return EventStream.just(true);
        }

        return getBroadcastIntentObservable()
                .flatMap(this::parseBondState)
                .flatMap(this::toBondResult)
                .doOnStart(this::createBond);
    }

    public static class BondingFailedException extends RuntimeException {
        BondingFailedException(String macAddress) {
            super("Bonding process failed with Bluetooth device: " + macAddress);
        }
    }
}
