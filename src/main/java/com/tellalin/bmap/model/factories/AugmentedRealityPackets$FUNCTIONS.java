/*
 * Lists the augmented reality block's function codes as a BmapFunction enum reporting
 * FUNCTION_BLOCK.AUGMENTED_REALITY, with getByValue mapping a numeric code to a constant.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import spec.BmapFunction;

public enum AugmentedRealityPackets$FUNCTIONS implements BmapFunction {
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    GET_ALL((byte) 1),
    AR_STATUS((byte) 2);

    /**
     * Assigned in the static initializer, which runs after every constant exists; its value is 1,
     * the position of FUNCTION_BLOCK_INFO behind UNKNOWN.
     */
    private static final int functionBlockInfoOrdinal = FUNCTION_BLOCK_INFO.ordinal();
    private final byte value;
    private final int specialCaseType;

    AugmentedRealityPackets$FUNCTIONS(byte value) {
        this(value, 0);
    }

    AugmentedRealityPackets$FUNCTIONS(byte value, int specialCaseType) {
        this.value = value;
        this.specialCaseType = specialCaseType;
    }

    @Keep
    public static AugmentedRealityPackets$FUNCTIONS getByValue(int value) {
        // UNKNOWN is passed as the fallback constant; since UNKNOWN and FUNCTION_BLOCK_INFO both
        // carry byte 0, which of them code 0 resolves to rests on EnumLookup.
        return EnumLookup.lookup(AugmentedRealityPackets$FUNCTIONS.class, value, UNKNOWN);
    }

    @Override
    public int adjustedOrdinal() {
        if (ordinal() < functionBlockInfoOrdinal) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        return ordinal() - functionBlockInfoOrdinal;
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.AUGMENTED_REALITY;
    }

    @Override
    public int getSpecialCaseType() {
        return this.specialCaseType;
    }

    @Override
    public Byte getValue() {
        return this.value;
    }
}
