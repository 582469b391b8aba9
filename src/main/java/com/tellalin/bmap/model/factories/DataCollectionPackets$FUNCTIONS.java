/*
 * Enumerates the data collection block's function codes, 0 to 8 in order, as a BmapFunction
 * reporting FUNCTION_BLOCK.DATA_COLLECTION.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import spec.BmapFunction;

public enum DataCollectionPackets$FUNCTIONS implements BmapFunction {
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    GET_ALL((byte) 1),
    RECORDS((byte) 2),
    PAUSE((byte) 3),
    CLEAR((byte) 4),
    UID((byte) 5),
    ENABLE((byte) 6),
    ONE_RECORD((byte) 7),
    CONFIRMATION((byte) 8);

    private static final int functionBlockInfoOrdinal = FUNCTION_BLOCK_INFO.ordinal();
    /**
     * Wire code of the function, returned boxed as a Byte by getValue.
     */
    private final byte value;
    /**
     * 0 for real functions, -1 only for UNKNOWN.
     */
    private final int specialCaseType;

    DataCollectionPackets$FUNCTIONS(byte value) {
        this(value, 0);
    }

    DataCollectionPackets$FUNCTIONS(byte value, int specialCaseType) {
        this.value = value;
        this.specialCaseType = specialCaseType;
    }

    @Keep
    public static DataCollectionPackets$FUNCTIONS getByValue(int value) {
        // UNKNOWN is handed to EnumLookup as the fallback, the constant meant for codes such as 9
        // that no constant here carries.
        return EnumLookup.lookup(DataCollectionPackets$FUNCTIONS.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public int adjustedOrdinal() {
        if (ordinal() < functionBlockInfoOrdinal) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        // CONFIRMATION: ordinal 9 minus 1 gives 8, equal to its code.
        return ordinal() - functionBlockInfoOrdinal;
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.DATA_COLLECTION;
    }

    @Override
    @Keep
    public int getSpecialCaseType() {
        return this.specialCaseType;
    }

    @Override
    @Keep
    public Byte getValue() {
        return this.value;
    }
}
