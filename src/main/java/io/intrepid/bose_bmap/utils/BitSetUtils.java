/*
 * Converts between BitSets and ints, longs and byte arrays, with BitSet index 0 as the least
 * significant bit. Byte arrays are big-endian, so the last byte holds bits 0 to 7.
 */
package io.intrepid.bose_bmap.utils;

import java.util.BitSet;

public class BitSetUtils {
    public static BitSet intToBitSet(int value) {
        BitSet bitSet = new BitSet();

        int index = 0;
        int neg = value;
        while (neg != 0) {
            if (neg % 2 != 0) {
                bitSet.set(index);
            }

            ++index;
            // The unsigned shift brings a negative value to zero after 32 steps; a signed shift
            // would stay at -1 and never end.
            neg = neg >>> 1;
        }

        return bitSet;
    }

    public static long bitSetToLong(BitSet bitSet) {
        long result = 0;

        for (int i = 0; i < bitSet.length(); i++) {
            result += bitSet.get(i) ? 1L << i : 0L;
        }

        return result;
    }

    public static BitSet bytesToBitSet(byte[] bytes) {
        BitSet bitSet = new BitSet();

        for (int i = 0; i < bytes.length * 8; i++) {
            // Index i reads bit i%8 of the i/8-th byte counted from the end, so {0x01, 0x00} sets
            // only bit 8.
            if ((bytes[bytes.length - i / 8 - 1] & 1 << i % 8) > 0) {
                bitSet.set(i);
            }
        }

        return bitSet;
    }

    public static byte[] bitSetToBytes(BitSet bitSet) {
        byte[] bytes = new byte[(bitSet.length() + 7) / 8];

        for (int i = 0; i < bitSet.length(); i++) {
            if (bitSet.get(i)) {
                int index = bytes.length - i / 8 - 1;
                byte byteValue = bytes[index];
                byteValue |= 1 << i % 8;
                bytes[index] = byteValue;
            }
        }
        return bytes;
    }
}
