/*
 * Deprecated mapping between the status function block's function codes and enum constants.
 * getByValue resolves a raw code, each constant reports the STATUS block, and only UNKNOWN has
 * special-case type -1.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import enums.BmapFunction;

@Deprecated
public enum StatusPackets$FUNCTIONS implements BmapFunction {
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    GET_ALL_FUNCTIONS((byte) 1),
    BATTERY_LEVEL((byte) 2),
    AUX_CABLE_DETECTION((byte) 3),
    /**
     * Codes are sparse from here: 4, 6 to 8 and 10 have no constant.
     */
    CHARGER_DETECT((byte) 5),
    IN_EAR((byte) 9),
    UNIFIED_COMMUNICATIONS_LINK((byte) 11),
    BUTTON((byte) 12);

    private final int specialCaseType;
    private final byte value;
    /**
     * Ordinal 1, the position of the first specification value after UNKNOWN.
     */
    private static final int baseOrdinal = FUNCTION_BLOCK_INFO.ordinal();

    StatusPackets$FUNCTIONS(byte b) {
        this(b, 0);
    }

    StatusPackets$FUNCTIONS(byte b, int i) {
        this.value = b;
        this.specialCaseType = i;
    }

    @Keep
    public static StatusPackets$FUNCTIONS getByValue(int i) {
        return EnumLookup.fromValue(StatusPackets$FUNCTIONS.class, i, UNKNOWN);
    }

    @Override
    @Keep
    public int adjustedOrdinal() {
        // CHARGER_DETECT has ordinal 5, and 5 minus base 1 gives 4, while its code is 5; UNKNOWN,
        // at ordinal 0, throws.
        if (ordinal() >= baseOrdinal) {
            return ordinal() - baseOrdinal;
        }
        throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.STATUS;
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
