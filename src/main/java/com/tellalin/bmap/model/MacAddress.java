package com.tellalin.bmap.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

/**
 * This class holds and validates MAC Address,
 * presenting it in human readable form.
 */
public final class MacAddress implements Serializable {

    /**
     * Static object holding the zero MacAddress.
     */
    public static final MacAddress ZERO = new MacAddress(new byte[]{0, 0, 0, 0, 0, 0});
    /**
     * Always exactly 6 bytes. The constructor and getBytes() both copy, so outside arrays never
     * alias this one.
     */
    private final byte[] bytes = new byte[6];

    private MacAddress(byte[] bytes) {
        // Reads the first 6 bytes only. Callers guarantee at least 6.
        System.arraycopy(bytes, 0, this.bytes, 0, 6);
    }

    /**
     * @param address MAC Address string of six hex octets separated by colons (Eg: fa:fa:fa:fa:fa:fa).
     * @return {@link MacAddress} parsed from the string, or {@link #ZERO} if it is not valid.
     */
    public static MacAddress parse(String address) {
        if (address == null || address.isEmpty()) {
            return ZERO;
        }

        final String delimiter = ":";
        // String.split drops trailing empty parts, so "aa:bb:cc:dd:ee:" yields 5 parts and falls
        // back to ZERO.
        final String[] split = address.split(delimiter);
        if (split.length != 6) {
            return ZERO;
        }

        final byte[] value = new byte[6];
        for (int i = 0; i < split.length; i++) {
            try {
                // Trimming allows spaces around an octet, such as " fa". Any non-hex part makes
                // the whole address ZERO.
                value[i] = (byte) Integer.parseInt(split[i].trim(), 16);
            } catch (NumberFormatException e) {
                return ZERO;
            }
        }

        return new MacAddress(value);
    }

    /**
     * @param bytes byte array of the MAC Address.
     * @return {@link MacAddress} if byte array is 6 byte array else {@link #ZERO}.
     */
    public static MacAddress fromBytes(byte[] bytes) {
        return bytes != null && bytes.length == 6 ? new MacAddress(bytes) : ZERO;
    }

    /**
     * @return Byte array representing MAC Address.
     */
    public byte[] getBytes() {
        return Arrays.copyOf(this.bytes, 6);
    }

    /**
     * @param other Can be {@link #ZERO}.
     * @return {@code true} if neither address is {@link #ZERO} and other is equal to the current Mac Address.
     */
    public boolean isMatch(MacAddress other) {
        // ZERO never matches anything, not even ZERO itself.
        return !ZERO.equals(this) && !ZERO.equals(other) && this.equals(other);
    }

    /**
     * @param o compare instance.
     * @return {@code true} if the objects are equal.
     */
    @Keep
    @Override
    public boolean equals(Object o) {
        return this == o ||
                (o != null && MacAddress.class == o.getClass() && Arrays.equals(bytes, ((MacAddress) o).bytes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The output is always upper case, so parsing "fa:fa:fa:fa:fa:fa" prints
        // "FA:FA:FA:FA:FA:FA". %02X prints a negative byte such as (byte) 0xFA as "FA".
        return String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X",
                bytes[0], bytes[1], bytes[2],
                bytes[3], bytes[4], bytes[5]);
    }
}
