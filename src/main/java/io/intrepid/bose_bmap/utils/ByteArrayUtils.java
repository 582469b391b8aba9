/*
 * Unboxes a Byte array into a primitive byte array of the same length, writing 0 wherever an
 * element is null.
 */
package io.intrepid.bose_bmap.utils;

public class ByteArrayUtils {
    public static byte[] toPrimitiveBytes(Byte... bytes) {
        byte[] result = new byte[bytes.length];

        for (int index = 0; index < bytes.length; ++index) {
            Byte b = bytes[index];
            if (b == null) {
                result[index] = 0;
            }
            else {
                result[index] = b;
            }
        }

        return result;
    }
}
