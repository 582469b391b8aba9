/*
 * Maps the heart-rate function block's function codes to enum constants, and maps a raw code back
 * to a constant through getByValue. Every constant reports the HEART_RATE block. The constructors
 * pair each byte code with a special-case type: -1 for UNKNOWN and 0 for the rest.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import enums.BmapFunction;

public enum HeartRatePackets$FUNCTIONS implements BmapFunction {
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    GET_ALL((byte) 1),
    HEART_RATE((byte) 2),
    HEART_RATE_STATS((byte) 3),
    SPEED_AND_DISTANCE((byte) 4),
    STEP_RATE_STATS((byte) 5),
    CALORIES((byte) 6),
    VO2((byte) 7),
    USER_INFO((byte) 8),
    WORKOUT_INFO((byte) 9),
    HR_READING_RELIABILITY((byte) 10),
    OPTICAL_SENSOR_STATUS((byte) 11),
    POST_STATUS((byte) 12),
    CALIBRATION_INFO((byte) 13),
    FIRMWARE_VERSION((byte) 14),
    HARDWARE_INFO((byte) 15);

    private final int specialCaseType;
    private final byte value;
    /**
     * Ordinal of FUNCTION_BLOCK_INFO, here 1, because UNKNOWN is declared before it.
     */
    private static final int baseOrdinal = FUNCTION_BLOCK_INFO.ordinal();

    HeartRatePackets$FUNCTIONS(byte b) {
        this(b, 0);
    }

    HeartRatePackets$FUNCTIONS(byte b, int i) {
        this.value = b;
        this.specialCaseType = i;
    }

    @Keep
    public static HeartRatePackets$FUNCTIONS getByValue(int i) {
        return EnumLookup.fromValue(HeartRatePackets$FUNCTIONS.class, i, UNKNOWN);
    }

    @Override
    @Keep
    public int adjustedOrdinal() {
        // Codes run from 0 to 15 with no gaps, so the result equals the byte code: HEART_RATE has
        // ordinal 3, and 3 minus 1 gives 2. UNKNOWN, at ordinal 0, falls through to the throw.
        if (ordinal() >= baseOrdinal) {
            return ordinal() - baseOrdinal;
        }
        throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.HEART_RATE;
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
