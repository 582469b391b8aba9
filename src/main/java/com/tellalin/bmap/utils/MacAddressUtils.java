package com.tellalin.bmap.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.MacAddress;

/**
 * Uses the same preference key as ConnectionUtils, so both classes read and write one stored
 * value.
 */
public class MacAddressUtils {
    private MacAddressUtils() {
        // Also blocks instantiation through reflection.
        throw new AssertionError("no instances allowed of this utility class");
    }

    /**
     * Gets the local mac address persisted in shared preferences. This uses the default
     * {@link SharedPreferences}.
     *
     * @param context the context whose application context is used
     * @return the MAC address stored locally
     */
    @SuppressLint("HardwareIds")
    public static MacAddress getLocalMacAddress(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // When nothing is stored, null is handed to MacAddress.parse.
        String macText = prefs.getString(SHARED_PREF_LOCAL_MAC_ADDRESS, null);

        return MacAddress.parse(macText);
    }

    /**
     * Sets the local mac address. This will be persisted in shared preferences. This uses the default
     * {@link SharedPreferences}.
     *
     * @param context the context whose application context is used
     * @param localMacAddress the mac address to store
     */
    @Keep
    public static void setLocalMacAddress(Context context, String localMacAddress) {
        // Parsed before storing, so the stored text is MacAddress.toString() and not the caller's
        // raw input. ConnectionUtils.setLocalMacAddress stores raw text under the same key.
        MacAddress macAddress = MacAddress.parse(localMacAddress);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        prefs.edit()
                .putString(SHARED_PREF_LOCAL_MAC_ADDRESS, macAddress.toString())
                .apply();
    }

    private static final String SHARED_PREF_LOCAL_MAC_ADDRESS = "SHARED_PREF_LOCAL_MAC_ADDRESS";
}
