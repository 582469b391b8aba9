/*
 * Big-endian conversions between integer values and byte arrays, plus left padding of a byte array
 * to a fixed length.
 */
package io.intrepid.bose_bmap.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteConverter {
    public static int bytesToShort(byte msb, byte lsb) {
        ByteBuffer bb = ByteBuffer.wrap(new byte[]{msb, lsb});
        bb.order(ByteOrder.BIG_ENDIAN);
        // getShort is signed, so bytes 0xFF, 0xFE give -2, not 65534.
        return bb.getShort();
    }

    public static byte[] longToBytes(long value, int size) {
        // Sizes 3 and 4 both write the low 32 bits into four bytes. Any size other than 1 to 4
        // writes all eight bytes of the long, which throws BufferOverflowException when the buffer
        // holds fewer than eight.
        ByteBuffer buffer = ByteBuffer.allocate(size == 3 ? 4 : size);
        buffer.order(ByteOrder.BIG_ENDIAN);

        switch (size) {
            case 1:
                buffer.put((byte) value);
                break;
            case 2:
                buffer.putShort((short) value);
                break;
            case 3:
            case 4:
                buffer.putInt((int) value);
                break;
            default:
                buffer.putLong(value);
                break;
        }

        return buffer.array();
    }

    public static byte[] shortToBytes(int value) {
        // Keeps only the low 16 bits: 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }

    public static byte[] padLeft(byte[] unpadded, int length, byte padChar) {
        // Returns the same array instance, not a copy, when no padding is needed.
        if (unpadded.length >= length)
            return unpadded;

        byte[] padded = new byte[length];
        // Example: {1, 2} padded to 4 with 0 gives {0, 0, 1, 2}.
        int offset = length - unpadded.length;
        for (int i = 0; i < length; ++i) {
            if (i >= offset) {
                padded[i] = unpadded[i - offset];
            }
            else {
                padded[i] = padChar;
            }
        }

        return padded;
    }
}
