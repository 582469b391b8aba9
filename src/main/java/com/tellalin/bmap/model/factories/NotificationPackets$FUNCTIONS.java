/*
 * Lists the notification function block's function codes as enum constants, and getByValue looks
 * one up from a raw code. Every constant reports the NOTIFICATION block. Only UNKNOWN carries
 * special-case type -1; the rest get 0 from the one-argument constructor.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import enums.BmapFunction;

public enum NotificationPackets$FUNCTIONS implements BmapFunction {
    /**
     * UNKNOWN shares code 0 with FUNCTION_BLOCK_INFO, and only its special-case type and its place
     * before baseOrdinal set it apart.
     */
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    RESET((byte) 1),
    BY_FBLOCK((byte) 2),
    BY_FUNCTION((byte) 3),
    PERIODIC((byte) 4);

    private final int specialCaseType;
    private final byte value;
    private static final int baseOrdinal = FUNCTION_BLOCK_INFO.ordinal();

    NotificationPackets$FUNCTIONS(byte b) {
        this(b, 0);
    }

    NotificationPackets$FUNCTIONS(byte b, int i) {
        this.value = b;
        this.specialCaseType = i;
    }

    @Keep
    public static NotificationPackets$FUNCTIONS getByValue(int i) {
        return EnumLookup.fromValue(NotificationPackets$FUNCTIONS.class, i, UNKNOWN);
    }

    @Override
    @Keep
    public int adjustedOrdinal() {
        // PERIODIC has ordinal 5, and 5 minus base 1 gives 4, which is also its code; UNKNOWN
        // throws.
        if (ordinal() >= baseOrdinal) {
            return ordinal() - baseOrdinal;
        }
        throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.NOTIFICATION;
    }

    @Override
    @Keep
    public int getSpecialCaseType() {
        return this.specialCaseType;
    }

    @Override
    @Keep
    public Byte getValue() {
        return Byte.valueOf(this.value);
    }
}
