/*
 * Decodes a directionality description type from the low two bits of an int by its own loop rather
 * than the shared lookup.
 */
package com.tellalin.bmap.model.enums;

import androidx.annotation.Keep;

/**
 * Directionality Description type.
 */
@Keep
public enum DirectionalityDescriptionType {

    ENGLISH((byte) 0x00),
    DEVICE((byte) 0x01),
    ID((byte) 0x02);

    private final byte value;

    DirectionalityDescriptionType(byte value) {
        this.value = value;
    }

    public static DirectionalityDescriptionType getByValue(int value) {
        // Only bits 0 and 1 count: 0x05 becomes 1, giving DEVICE, while 0x03 matches no constant,
        // so the method returns ENGLISH.
        byte truncated = (byte) (value & 0x03);
        for (DirectionalityDescriptionType type : values()) {
            if (truncated == type.value) {
                return type;
            }
        }
        return ENGLISH;
    }

}
