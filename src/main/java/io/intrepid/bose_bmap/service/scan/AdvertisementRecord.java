/*
 * Reads the service UUIDs out of a BLE scan record. parse walks the length-type-data structures
 * one after another and hands each UUID-list type to addUuids with the width its type implies.
 * toUuid then turns each little-endian slice into a full UUID, widening 16- and 32-bit ones onto
 * the Bluetooth Base UUID. A record whose structures run past its end yields null rather than a
 * partial list.
 */
package io.intrepid.bose_bmap.service.scan;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The service UUIDs of a raw BLE advertising record (the AD structures of a scan record): AD types
 * 0x02/0x03 (16-bit), 0x04/0x05 (32-bit) and 0x06/0x07 (128-bit), all little-endian on air.
 */
public final class AdvertisementRecord {
    /**
     * These are the low half and the 0x1000 part of the high half of the Bluetooth Base UUID; a
     * short UUID is shifted into the top 32 bits of the high half.
     */
    private static final long BASE_UUID_LSB = 0x800000805F9B34FBL;
    private static final long BASE_UUID_MSB_LOW = 0x0000_1000L;

    private final List<ParcelUuid> serviceUuids;

    private AdvertisementRecord(List<ParcelUuid> serviceUuids) {
        this.serviceUuids = serviceUuids;
    }

    /**
     * Returns null for a null record or one whose AD structures run past its end.
     */
    public static AdvertisementRecord parse(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        List<ParcelUuid> uuids = new ArrayList<>();
        int index = 0;
        // Each structure is one length byte followed by that many bytes (type plus data), so the
        // next one starts length + 1 bytes on; an empty array gives a record with no UUIDs.
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0) {
                break; // padding up to the end of the record
            }
            // The structure's last byte is at index + length; e.g. length 3 at index 28 of a
            // 31-byte record would need byte 31 and is refused.
            if (index + length >= scanRecord.length) {
                return null;
            }
            int type = scanRecord[index + 1] & 0xFF;
            int dataStart = index + 2;
            int dataLength = length - 1;
            switch (type) {
                case 0x02:
                case 0x03:
                    addUuids(uuids, scanRecord, dataStart, dataLength, 2);
                    break;
                case 0x04:
                case 0x05:
                    addUuids(uuids, scanRecord, dataStart, dataLength, 4);
                    break;
                case 0x06:
                case 0x07:
                    addUuids(uuids, scanRecord, dataStart, dataLength, 16);
                    break;
                default:
                    break;
            }
            index += length + 1;
        }
        return new AdvertisementRecord(uuids);
    }

    private static void addUuids(List<ParcelUuid> uuids, byte[] record, int start, int length, int size) {
        // Only whole UUIDs are read: 5 data bytes at width 2 give two UUIDs and the fifth byte is
        // ignored.
        for (int offset = start; offset + size <= start + length; offset += size) {
            uuids.add(new ParcelUuid(toUuid(record, offset, size)));
        }
    }

    private static UUID toUuid(byte[] record, int offset, int size) {
        if (size == 16) {
            long lsb = 0;
            long msb = 0;
            // Byte 7 down to byte 0 becomes the low half and bytes 15 down to 8 the high half,
            // reversing the on-air order.
            for (int i = 7; i >= 0; i--) {
                lsb = (lsb << 8) | (record[offset + i] & 0xFF);
                msb = (msb << 8) | (record[offset + 8 + i] & 0xFF);
            }
            return new UUID(msb, lsb);
        }
        // Bytes are folded from the last one down, as they are little-endian: 0x0D 0x18 gives
        // 0x180D and a high half of 0x0000180D00001000.
        long shortUuid = 0;
        for (int i = size - 1; i >= 0; i--) {
            shortUuid = (shortUuid << 8) | (record[offset + i] & 0xFF);
        }
        return new UUID((shortUuid << 32) | BASE_UUID_MSB_LOW, BASE_UUID_LSB);
    }

    public List<ParcelUuid> getServiceUuids() {
        return Collections.unmodifiableList(serviceUuids);
    }
}
