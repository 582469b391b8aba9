/*
 * Maps a directionality description selector to the English, device or ID description type.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

@Keep
public enum DirectionalityDescriptionType {
    ENGLISH((byte) 0x00),
    DEVICE((byte) 0x01),
    ID((byte) 0x02);

    private byte value;

    public static DirectionalityDescriptionType getByValue(int check) {
        // only the low two bits select the type
        check = check & 0x3;
        for (DirectionalityDescriptionType type : DirectionalityDescriptionType.values()) {
            if (check == type.value) {
                return type;
            }
        }
        // A masked value of 3 matches no constant and falls back to ENGLISH: 0x07 masks to 3 and
        // gives ENGLISH, while 0x05 masks to 1 and gives DEVICE.
        return ENGLISH;
    }

    DirectionalityDescriptionType(byte value) {
        this.value = value;
    }
}
