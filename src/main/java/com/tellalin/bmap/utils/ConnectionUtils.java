package com.tellalin.bmap.utils;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;

import discovery.AdvertisedPairedDevice;
import discovery.ScannedBoseDevice;

import java.util.List;

@Keep
public class ConnectionUtils {
    public final static String SHARED_PREF_LOCAL_MAC_ADDRESS = "SHARED_PREF_LOCAL_MAC_ADDRESS";

    /**
     * Gets the MAC address of this device as a string.
     *
     * @param context The calling class.
     * @return the MAC address of this device, or null if it is not known.
     */
    @Keep
    public static String getLocalMacAddress(Context context) {
        String localMac = null;

        // below Android M, try to query the adapter for it
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // first try to get the mac from the device itself
            localMac = btManager.getAdapter().getAddress();

            // Make sure that we have returned a valid mac address string before returning it.
            if (localMac != null && localMac.trim().length() >= 3) {
                return localMac;
            }
        }

        // if we failed to get one from the api, check for it in the shared preferences
        localMac = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
               .getString(SHARED_PREF_LOCAL_MAC_ADDRESS, null);

        return localMac;
    }

    @Keep
    public static byte[] getMacAddressBytes(String macAddress) {
        // Takes any number of colon-separated hex parts. "AA:0F" gives {(byte) 0xAA, 0x0F}. Parts
        // above 7F wrap to negative bytes, and a non-hex or empty part throws
        // NumberFormatException.
        String[] macAddressParts = macAddress.split(":");

        // convert hex string to byte values
        byte[] macAddressBytes = new byte[macAddressParts.length];
        for (int i = 0; i < macAddressParts.length; i++) {
            macAddressBytes[i] = (byte) Integer.parseInt(macAddressParts[i], 16);
        }

        return macAddressBytes;
    }


    @Keep
    public static String formatMacAddress(byte[] macBytes) {
        // Any other length returns this text rather than null, and callers see it as an address
        // string.
        if(macBytes == null || (macBytes.length != 3 && macBytes.length != 6))
            return "invalid address bytes!";

        // The substrings below rely on two hex digits per byte. For example, {0x01, 0x02, 0x03}
        // gives "01:02:03".
        final String hexString = HexUtils.toHex(macBytes);
        String macAddressString = hexString.substring(0, 2);
        macAddressString += ":"+hexString.substring(2, 4);
        macAddressString += ":"+hexString.substring(4, 6);
        if(macBytes.length == 3)
            return macAddressString;
        macAddressString += ":"+hexString.substring(6, 8);
        macAddressString += ":"+hexString.substring(8, 10);
        macAddressString += ":"+hexString.substring(10, 12);
        return macAddressString;
    }

    /**
     * Suffix match, ignoring case. "AA:BB:CC:DD:EE:FF" and "dd:ee:ff" match. An empty string on
     * either side matches anything.
     */
    public static boolean matchMacAddresses(String longAdvertMac, String macAddressString) {
        // Compare only the trailing part that both addresses have in common.
        int shortest = Math.min(longAdvertMac.length(), macAddressString.length());

        int advertOffset = longAdvertMac.length() - shortest;
        int localOffset = macAddressString.length() - shortest;

        String advertSubstring = longAdvertMac.substring(advertOffset);
        String localSubstring = macAddressString.substring(localOffset);

        return (advertSubstring.equalsIgnoreCase(localSubstring));
    }

    /**
     * Same trailing-part rule on raw bytes, with exact byte equality. A zero-length array matches
     * anything.
     */
    public static boolean matchMacAddresses(byte[] longAdvertMac, byte[] macAddress){
        int shortest = Math.min(longAdvertMac.length, macAddress.length);

        int advertOffset = longAdvertMac.length - shortest;
        int localOffset = macAddress.length - shortest;

        for (int index = 0; index < shortest; index++){
            if (longAdvertMac[index+advertOffset] != macAddress[index+localOffset]){
                return false;
            }
        }
        return true;
    }

    @Keep
    public static void setLocalMacAddress(Context context, String macAddressString) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        prefs.edit()
            .putString(SHARED_PREF_LOCAL_MAC_ADDRESS, macAddressString)
            .apply();
    }

    /**
     * True only when an advertised entry is marked paired and its address ends like the local one.
     * A null local MAC or no advertised list gives false.
     */
    static boolean boseDeviceAssumesConnected(String localMac, ScannedBoseDevice boseDevice) {
        List<AdvertisedPairedDevice> advertisedDevices = boseDevice.getAdvertisedPairedDevicesBehaviorRelay().getValue();
        if (localMac != null && advertisedDevices != null) {
            for (AdvertisedPairedDevice pairedDevice : advertisedDevices) {
                if (pairedDevice.isPaired()
                        && matchMacAddresses(localMac, formatMacAddress(pairedDevice.getMacAddress()))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Keep
    public static boolean boseDeviceAssumesConnected(Context context, ScannedBoseDevice discoveredBoseDevice) {
        return boseDeviceAssumesConnected(getLocalMacAddress(context), discoveredBoseDevice);
    }

}
