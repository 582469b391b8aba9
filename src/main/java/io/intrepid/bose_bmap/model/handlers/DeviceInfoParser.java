/*
 * Builds a ScannedDevice from a Bluetooth LE scan result. The address, name and signal strength go
 * straight onto a builder. The advertising data is then walked entry by entry to pick up the
 * advertised name and manufacturer-specific fields. After the walk, the name loses its prefix up
 * to the first hyphen when the advertised version is at least 1.0.2, and a device still without a
 * name falls back to its Bluetooth name with the prefix stripped.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.model.ScannedDevice;
import io.intrepid.bose_bmap.model.Version;
import io.intrepid.bose_bmap.utils.ConnectionUtils;
import io.intrepid.bose_bmap.utils.StringUtils;

import java.io.UnsupportedEncodingException;

public class DeviceInfoParser {
    public static ScannedDevice parse(String address, String deviceName, int rssi, byte[] data) {
        final ScannedDevice.ScannedDeviceBuilder deviceBuilder = new ScannedDevice.ScannedDeviceBuilder();

        deviceBuilder.setFormattedMacAddress(address);
        deviceBuilder.setMacAddressBytes(ConnectionUtils.getMacAddressBytes(address));
        deviceBuilder.setBluetoothDeviceName(deviceName);
        deviceBuilder.setRssi(rssi);

        String advertisedName = null;
        Version version = null;
        // each entry is <length><type><length - 1 bytes of data>
        for (int i = 0; i < data.length - 2; ) {
            byte dataLength;
            dataLength = data[i++];
            // A zero length ends the walk. An entry whose length runs past the array also stops
            // the walk instead of being read out of bounds.
            if (dataLength <= 0 || i + dataLength > data.length) {
                break;
            }
            // Masked to 0..255 so that 0xFF compares as 255 rather than as a negative byte value.
            int dataType = ((int) data[i++]) & 0x00FF;

            switch (dataType) {
                // 0x08 and 0x09 are the standard shortened and complete local name types. A
                // shortened name gets an ellipsis appended to show it was cut.
                case 0x08:
                    advertisedName = readString(dataLength, data, i);
                    if (advertisedName != null) {
                        advertisedName += "\u2026"; //add ellipsis
                    }
                    deviceBuilder.setDeviceName(advertisedName);
                    break;
                case 0x09:
                    advertisedName = readString(dataLength, data, i);
                    deviceBuilder.setDeviceName(advertisedName);
                    break;
                case 0xFF:
                    // Manufacturer-specific data; the view covers the dataLength - 1 bytes that
                    // follow the type byte.
                    PacketView packetView = PacketView.create(data, i, dataLength - 1);
                    if (packetView != null) {
                        version = packetView.getVersion();
                        deviceBuilder.setSource(version);
                        deviceBuilder.setBoseProductId(packetView.getProductId());
                        deviceBuilder.setProductVariant(packetView.getProductVariant());
                        deviceBuilder.setBonded(packetView.isFeatureEnabled(1));
                        deviceBuilder.setConnected(packetView.isFeatureEnabled(2));
                        deviceBuilder.setPaired(packetView.isMultipointEnabled());
                        deviceBuilder.setBoseProduct(packetView.isProductTypeKnown());
                        deviceBuilder.setProductType(packetView.getProductType());
                        deviceBuilder.setInPairingMode(packetView.isPairingModeOn());
                        deviceBuilder.setPairedDeviceOneMacAddress(packetView.getMacAddress(1));
                        deviceBuilder.setPairedDeviceTwoMacAddress(packetView.getMacAddress(2));
                    }
                    break;
            }

            // Skips the entry's data. For example, with bytes 05 09 'a' 'b' 'c' 'd', dataLength is
            // 5 and i is 2 after the type byte; readString takes 4 bytes, and i moves to 6, ending
            // the loop.
            i += (dataLength - 1);
        }

        // This also applies to shortened names, so the appended ellipsis stays on the stripped
        // result.
        if (!StringUtils.isEmpty(advertisedName) && version != null && version.compareVersion(new Version(1, 0, 2)) >= 0) {
            deviceBuilder.setDeviceName(stripPrefix(advertisedName));
        }

        final ScannedDevice deviceData = deviceBuilder.build();

        if (StringUtils.isEmpty(deviceData.getDeviceName())) {
            deviceData.setDeviceName(stripPrefix(deviceData.getBluetoothDeviceName()));
        }

        return deviceData;
    }

    private static String stripPrefix(String deviceName) {
        if (deviceName != null && deviceName.trim().length() > 0) {
            int index = deviceName.indexOf('-');
            // The pre-increment moves index past the hyphen, so "abc-xyz" gives "xyz". "abc-",
            // with nothing after the hyphen, or a name without a hyphen is returned unchanged.
            if (index >= 0 && deviceName.length() > ++index) {
                return deviceName.substring(index);
            }
        }

        return deviceName;
    }

    private static String readString(int dataLength, byte[] data, int offset) {
        // Copies dataLength - 1 bytes, the entry's length minus its type byte, starting at offset.
        byte[] bytes = new byte[dataLength - 1];
        System.arraycopy(data, offset, bytes, 0, bytes.length);
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }
}
