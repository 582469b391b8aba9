/*
 * Enumerates the cloud block's function codes, 0 to 6 without gaps, as a BmapFunction whose
 * getFunctionBlock always reports FUNCTION_BLOCK.CLOUD.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import spec.BmapFunction;

public enum CloudPackets$FUNCTIONS implements BmapFunction {
    /**
     * Special case -1 is what tells UNKNOWN apart from FUNCTION_BLOCK_INFO, which also has code 0;
     * every other constant gets 0 through the one-argument constructor.
     */
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    GET_ALL((byte) 1),
    ACTIVATE((byte) 2),
    SYNCHRONIZE((byte) 3),
    UPDATE_STATE((byte) 4),
    INSTALL_UPDATE((byte) 5),
    UPDATE_PROGRESS((byte) 6);

    private static final int functionBlockInfoOrdinal = FUNCTION_BLOCK_INFO.ordinal();
    private final byte value;
    private final int specialCaseType;

    CloudPackets$FUNCTIONS(byte value) {
        this(value, 0);
    }

    CloudPackets$FUNCTIONS(byte value, int specialCaseType) {
        this.value = value;
        this.specialCaseType = specialCaseType;
    }

    @Keep
    public static CloudPackets$FUNCTIONS getByValue(int value) {
        return EnumLookup.lookup(CloudPackets$FUNCTIONS.class, value, UNKNOWN);
    }

    @Override
    public int adjustedOrdinal() {
        if (ordinal() < functionBlockInfoOrdinal) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        // With no gaps in the codes, the result equals the byte value for every constant from
        // FUNCTION_BLOCK_INFO on, e.g. UPDATE_PROGRESS: ordinal 7 minus 1 gives 6.
        return ordinal() - functionBlockInfoOrdinal;
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.CLOUD;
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
