/*
 * Decides whether a scanned device lists this phone's Bluetooth address among its two
 * paired-device addresses, and supplies the MAC formatting, parsing and comparison that check
 * uses. The local address comes from the Bluetooth adapter below API 23 when it is usable,
 * otherwise from default shared preferences, where setLocalMacAddress stores it. Device addresses
 * are formatted as colon-separated uppercase hex and compared by their trailing characters, so a
 * three-byte address can match the end of a full six-byte one.
 */
package io.intrepid.bose_bmap.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;

import io.intrepid.bose_bmap.model.ScannedDevice;

@Keep
public class ConnectionUtils {
    public static final String SHARED_PREF_LOCAL_MAC_ADDRESS = "SHARED_PREF_LOCAL_MAC_ADDRESS";

    @Keep
    public static boolean boseDeviceAssumesConnected(Context context, ScannedDevice scannedDevice) {
        // getLocalMacAddress may return null, and the overload below then answers false.
        return boseDeviceAssumesConnected(getLocalMacAddress(context), scannedDevice);
    }

    /**
     * Checks whether the scanned device lists the local mac address as one of its paired devices.
     *
     * @param macAddress     the local mac address - null if local mac address is not known.
     * @param scannedDevice  the scanned device.
     */
    static boolean boseDeviceAssumesConnected(String macAddress, ScannedDevice scannedDevice) {
        if (macAddress == null)
            return false;

        // Only a device reporting itself bonded or connected is considered; otherwise its paired
        // addresses are never read.
        if (!(scannedDevice.isBonded() || scannedDevice.isConnected()))
            return false;

        return matchMacAddresses(macAddress, formatMacAddress(scannedDevice.getPairedDeviceOneMacAddress()))
                || matchMacAddresses(macAddress, formatMacAddress(scannedDevice.getPairedDeviceTwoMacAddress()));
    }

    @Keep
    public static String getLocalMacAddress(Context context) {
        // Below API 23 the adapter's own address is used; a null result or one under three
        // characters after trimming falls through to the stored preference.
        if (Build.VERSION.SDK_INT < 23) {
            BluetoothManager m = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = m.getAdapter();
            String result = adapter.getAddress();

            if (result != null && result.trim().length() >= 3) {
                return result;
            }
        }

        SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        return prefs.getString(SHARED_PREF_LOCAL_MAC_ADDRESS, null);
    }

    @Keep
    public static void setLocalMacAddress(Context context, String str) {
        // commit writes synchronously, so a getLocalMacAddress call right after returns the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
            .edit()
            .putString(SHARED_PREF_LOCAL_MAC_ADDRESS, str)
            .commit();
    }

    @Keep
    public static String formatMacAddress(byte[] address) {
        // Only 3-byte or 6-byte addresses are formatted; null or any other length returns an error
        // text instead of throwing.
        if (address == null || (address.length != 3 && address.length != 6))
            return "invalid address bytes!";

        String rawAddress = toHexString(address);
        // Example: {0xA1, 0xB2, 0xC3} gives "A1:B2:C3".
        String testAddress = rawAddress.substring(0, 2) + ":" + rawAddress.substring(2, 4) + ":" + rawAddress.substring(4, 6);
        if (address.length == 3)
            return testAddress;

        return testAddress + ":" + rawAddress.substring(6, 8) + ":" + rawAddress.substring(8, 10) + ":" + rawAddress.substring(10, 12);
    }

    @Keep
    public static byte[] getMacAddressBytes(String macAddress) {
        // Reverses formatMacAddress: "A1:B2:C3" gives three bytes, parts above 7F wrap to negative
        // bytes, and a non-hex part throws NumberFormatException.
        String[] parts = macAddress.split(":");
        byte[] result = new byte[parts.length];
        for (int index = 0; index < result.length; ++index) {
            result[index] = Integer.valueOf(Integer.parseInt(parts[index], 16)).byteValue();
        }

        return result;
    }

    public static boolean matchMacAddresses(String lhs, String rhs) {
        // Compares only the trailing characters common to both, ignoring case, so
        // "11:22:33:aa:bb:cc" matches "AA:BB:CC".
        int matchSize = Math.min(lhs.length(), rhs.length());
        int startLhs = lhs.length() - matchSize;
        int startRhs = rhs.length() - matchSize;
        String matchLhs = lhs.substring(startLhs, lhs.length());
        String matchRhs = rhs.substring(startRhs, rhs.length());

        return matchLhs.equalsIgnoreCase(matchRhs);
    }

    public static boolean matchMacAddresses(byte[] lhs, byte[] rhs) {
        int matchSize = Math.min(lhs.length, rhs.length);
        int startLhs = lhs.length - matchSize;
        int startRhs = rhs.length - matchSize;
        for (int i = 0; i < matchSize; ++i) {
            if (lhs[i + startLhs] != rhs[i + startRhs]) {
                return false;
            }
        }

        return true;
    }

    @Keep
    public static String toHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            char[] c = convertByteToHex(bytes[i]);
            hexChars[i * 2] = c[0];
            hexChars[i * 2 + 1] = c[1];
        }
        return new String(hexChars);
    }

    @Keep
    public static char[] convertByteToHex(byte b) {
        char[] hex = new char[2];
        // Masking turns the signed byte into 0 to 255 before splitting it into high and low
        // nibbles: (byte) 0xAB gives 'A', 'B'.
        int v = b & 0xFF;
        hex[0] = HEX_CHARS[v >>> 4];
        hex[1] = HEX_CHARS[v & 0x0F];
        return hex;
    }

    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
}
