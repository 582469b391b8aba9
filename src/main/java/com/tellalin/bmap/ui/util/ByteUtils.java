/*
 * Static helpers for reading raw byte arrays: copying slices into int arrays, testing single bits,
 * hex encoding, and assembling big-endian integers from two, three or four bytes. Most of them go
 * through toUnsigned, which maps a byte to 0..255.
 */
package com.tellalin.bmap.ui.util;

public class ByteUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Copies bytes from start up to end, excluding end, keeping the sign, so 0xFF becomes -1.
     * Returns null if either bound is past the array length.
     */
    public static int[] copyToInts(byte[] bytes, int start, int end) {
        if (bytes.length < start || bytes.length < end) {
            return null;
        }
        int[] ints = new int[end - start];
        for (int i = start; i < end; i++) {
            ints[i - start] = bytes[i];
        }
        return ints;
    }

    /**
     * Same slice as copyToInts, but each value lands in 0..255, so 0xFF becomes 255.
     */
    public static int[] unsignedToInts(byte[] bytes, int start, int end) {
        if (bytes.length < start || bytes.length < end) {
            return null;
        }
        int[] ints = new int[end - start];
        for (int i = start; i < end; i++) {
            ints[i - start] = toUnsigned(bytes[i]);
        }
        return ints;
    }

    /**
     * Adds add to each signed byte; e.g. byte -2 with add 10 gives 8.
     */
    public static int[] addToInts(byte[] bytes, int start, int end, int add) {
        if (bytes.length < start || bytes.length < end) {
            return null;
        }
        int[] ints = new int[end - start];
        for (int i = start; i < end; i++) {
            ints[i - start] = bytes[i] + add;
        }
        return ints;
    }

    /**
     * Bits count from the most significant bit of byte 0: pos 9 is byte 1, second bit from the
     * left, read by shifting right 6.
     */
    public static boolean getBit(byte[] data, int pos) {
        int posByte = pos / 8;
        int posBit = pos % 8;
        int off = 7 - posBit;
        int valByte = toUnsigned(data[posByte]);
        int valInt = valByte >> off & 0x1;
        return valInt == 1;
    }

    /**
     * Upper-case hex, two characters per byte, high nibble first; 0x0A gives "0A".
     */
    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int c = toUnsigned(bytes[i]);
            hexChars[i * 2] = HEX_DIGITS[c >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[c & 0xF];
        }
        return new String(hexChars);
    }

    /**
     * Big-endian 24-bit value returned as a float; {0x01, 0x00, 0x02} gives 65538. Any length
     * other than 3 returns -9999.
     */
    public static float threeBytesToFloat(byte... bytes) {
        if (bytes.length != 3) {
            return -9999F;
        }
        return toUnsigned(bytes[0]) << 16 | toUnsigned(bytes[1]) << 8 | toUnsigned(bytes[2]);
    }

    public static int twoBytesToInt(byte high, byte low) {
        return (toUnsigned(high) << 8) | toUnsigned(low);
    }

    /**
     * Big-endian, so a first byte of 0x80 or more gives a negative int. Any length other than 4
     * returns -1, the same value four 0xFF bytes produce.
     */
    public static int fourBytesToInt(byte... bytes) {
        if (bytes.length != 4) {
            return -1;
        }
        return toUnsigned(bytes[0]) << 24 | toUnsigned(bytes[1]) << 16 | toUnsigned(bytes[2]) << 8 | toUnsigned(bytes[3]);
    }

    public static int toUnsigned(byte b) {
        return (int) b & 0xff;
    }
}
