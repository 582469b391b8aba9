/*
 * Stores and clears per-device names in preferences, and prepares the names users type. Each key
 * joins the fixed prefix CONNECTED_DEVICE_NAME_ to either a product ID or a MAC address.
 * putDeviceName, clearDeviceName and deviceNameKey must use the same prefix, or a stored name can
 * no longer be found or removed. truncateToBytes cuts text to fit a UTF-8 byte budget, and
 * isWithinLength checks a character count. getMarketingNameRes maps a device's product ID to a
 * string resource.
 */
package com.tellalin.bmap.ui.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;

import com.tellalin.bmap.rx.util.StringUtils;
import com.tellalin.bmap.ui.AppResources;

import java.nio.charset.Charset;

import io.intrepid.bose_bmap.model.BaseBoseDevice;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;

public class DeviceNameUtils {

    /**
     * The key is the prefix plus whatever identifier is passed. Reading the name back needs the
     * same identifier that was used to store it.
     */
    public static void putDeviceName(Context context, String boseProductId, String name) {
        PrefsHelper.setString(context, "CONNECTED_DEVICE_NAME_" + boseProductId, name);
    }

    /**
     * The key uses the same prefix as putDeviceName, so a MAC address removes a name that was
     * stored under that MAC address.
     */
    public static void clearDeviceName(Context context, String deviceMacAddress) {
        PrefsHelper.remove(context, "CONNECTED_DEVICE_NAME_" + deviceMacAddress);
    }


    // Ask BmapConnection for active BLE device.
    // If device returned, and also no productID is provided, use the device MAC address.
    // Otherwise the given product ID is appended as is.
    public static String deviceNameKey(String boseProductId) {
        ConnectedBoseDevice boseDevice = BmapConnection.getActiveConnectedDevice();
        // When boseProductId is null and no device is connected, Java string concatenation
        // produces the key CONNECTED_DEVICE_NAME_null.
        return boseProductId == null && boseDevice != null
                ? "CONNECTED_DEVICE_NAME_" + boseDevice.getFormattedMacAddress()
                : "CONNECTED_DEVICE_NAME_" + boseProductId;
    }

    public static Editable truncateToBytes(Editable originalNameEditable, int bytes) {
        // The whole text is re-encoded on every pass, so a multi-byte character is dropped as one
        // unit. For example, "héllo" is 6 bytes because é takes 2; with a limit of 5, one pass
        // drops the "o" and leaves "héll" at 5 bytes.
        while (originalNameEditable.toString().getBytes(Charset.forName("UTF-8")).length > bytes) {
            // Drop the last character until the UTF-8 encoding fits
            int lengthValue = originalNameEditable.length();
            originalNameEditable = originalNameEditable.delete(lengthValue - 1, lengthValue);
        }
        return StringUtils.trim(originalNameEditable);
    }

    public static boolean isWithinLength(Editable nameEditable, int length) {
        // This counts UTF-16 chars, not the bytes that truncateToBytes measures. Null or empty
        // text returns false, so a blank name never passes.
        return !TextUtils.isEmpty(nameEditable) && nameEditable.toString().length() <= length;
    }

    // Marketing name string resource for the device's product
    public static int getMarketingNameRes(BaseBoseDevice baseBoseDevice) {
        // Any product ID without its own case, including ones added to the enum later, falls
        // through to the default marketing name.
        switch (baseBoseDevice.getBoseProductId()) {
            case ISAAC:
                return AppResources.MarketingNames.isaac_marketing_name;
            case WOLFCASTLE:
                return AppResources.MarketingNames.wolfcastle_marketing_name;
            case ICE:
                return AppResources.MarketingNames.ice_marketing_name;
            case POWDER:
                return AppResources.MarketingNames.powder_marketing_name;
            case FOREMAN:
                return AppResources.MarketingNames.foreman_marketing_name;
            case FLURRY:
                return AppResources.MarketingNames.flurry_marketing_name;
            case HARVEY:
                return AppResources.MarketingNames.harvey_marketing_name;
            case FOLGERS:
                return AppResources.MarketingNames.folgers_marketing_name;
            case KLEOS:
                return AppResources.MarketingNames.kleos_marketing_name;
            case LEVI:
                return AppResources.MarketingNames.levi_marketing_name;
            case BAYWOLF:
                return AppResources.MarketingNames.baywolf_marketing_name;
            case MINNOW:
                return AppResources.MarketingNames.minnow_marketing_name;
            case ATLAS:
                return AppResources.MarketingNames.atlas_marketing_name;
            default:
                return AppResources.MarketingNames.default_marketing_name;
        }
    }
}
