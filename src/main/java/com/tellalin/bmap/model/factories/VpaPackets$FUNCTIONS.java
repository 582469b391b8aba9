/*
 * Maps the VPA function block's function codes 0 to 3 to enum constants, with getByValue for the
 * reverse direction; every constant reports the VPA block.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import enums.BmapFunction;

public enum VpaPackets$FUNCTIONS implements BmapFunction {
    /**
     * UNKNOWN reuses code 0 and is marked apart by its special-case type of -1.
     */
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    GET_ALL((byte) 1),
    SUPPORTED_VPAS((byte) 2),
    WUW((byte) 3);

    private final int specialCaseType;
    private final byte value;
    /**
     * Resolves to 1, the ordinal of FUNCTION_BLOCK_INFO, once all constants exist.
     */
    private static final int baseOrdinal = FUNCTION_BLOCK_INFO.ordinal();

    VpaPackets$FUNCTIONS(byte b) {
        this(b, 0);
    }

    VpaPackets$FUNCTIONS(byte b, int i) {
        this.value = b;
        this.specialCaseType = i;
    }

    @Keep
    public static VpaPackets$FUNCTIONS getByValue(int i) {
        return EnumLookup.fromValue(VpaPackets$FUNCTIONS.class, i, UNKNOWN);
    }

    @Override
    public int adjustedOrdinal() {
        // Codes are contiguous, so WUW at ordinal 4 maps to 3, the same as its code; UNKNOWN
        // throws.
        if (ordinal() >= baseOrdinal) {
            return ordinal() - baseOrdinal;
        }
        throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.VPA;
    }

    @Override
    public int getSpecialCaseType() {
        return this.specialCaseType;
    }

    @Override
    @Keep
    public Byte getValue() {
        return Byte.valueOf(this.value);
    }
}
