/*
 * Enumerates the control block's function codes as a BmapFunction for FUNCTION_BLOCK.CONTROL, with
 * getByValue mapping a received byte back to a constant.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import spec.BmapFunction;

public enum ControlPackets$FUNCTIONS implements BmapFunction {
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    GET_ALL((byte) 1),
    CHIRP((byte) 2),
    BMAP_ROLE((byte) 3),
    POWER((byte) 4),
    FACTORY_DEFAULT((byte) 5),
    /**
     * The code jumps from 5 to 10 here, so CLIENT_INTERACTION's adjusted ordinal is 6 while its
     * wire byte is 10.
     */
    CLIENT_INTERACTION((byte) 10);

    private static final int functionBlockInfoOrdinal = FUNCTION_BLOCK_INFO.ordinal();
    private final byte value;
    private final int specialCaseType;

    ControlPackets$FUNCTIONS(byte value) {
        this(value, 0);
    }

    ControlPackets$FUNCTIONS(byte value, int specialCaseType) {
        this.value = value;
        this.specialCaseType = specialCaseType;
    }

    @Keep
    public static ControlPackets$FUNCTIONS getByValue(int value) {
        return EnumLookup.lookup(ControlPackets$FUNCTIONS.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public int adjustedOrdinal() {
        // Throws for UNKNOWN alone, the one constant placed before FUNCTION_BLOCK_INFO and outside
        // the specification's numbering.
        if (ordinal() < functionBlockInfoOrdinal) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        return ordinal() - functionBlockInfoOrdinal;
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.CONTROL;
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
