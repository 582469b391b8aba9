/*
 * Maps the settings function block's function codes to enum constants, with getByValue going from
 * a raw code back to a constant. Every constant reports the SETTINGS block and a special-case
 * type: -1 for UNKNOWN and 0 otherwise.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import enums.BmapFunction;

public enum SettingsPackets$FUNCTIONS implements BmapFunction {
    /**
     * Holds code 0 alongside FUNCTION_BLOCK_INFO; which of the two a lookup of 0 yields rests on
     * EnumLookup.
     */
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    GET_ALL((byte) 1),
    PRODUCT_NAME((byte) 2),
    VOICE_PROMPTS((byte) 3),
    STANDBY_TIMER((byte) 4),
    CNC((byte) 5),
    ANR((byte) 6),
    RANGE_CONTROL((byte) 7),
    ALERTS((byte) 8),
    BUTTONS((byte) 9),
    MULTIPOINT((byte) 10),
    SIDETONE((byte) 11),
    SETUP_COMPLETE((byte) 12),
    CONVERSATION_MODE((byte) 13),
    CNC_PERSISTENCE((byte) 14),
    CNC_PRESETS((byte) 15),
    ON_HEAD_DETECTION((byte) 16),
    /**
     * Codes skip 17 to 19, 21, 23 to 25 and 27, so from here on the adjusted ordinal lags behind
     * the code.
     */
    MOTION_INACTIVITY_AUTO_OFF((byte) 20),
    FLIP_TO_OFF((byte) 22),
    TEAMS_BUTTON_MODE((byte) 26),
    VOLUME_CONTROL((byte) 28);

    private final int specialCaseType;
    private final byte value;
    private static final int baseOrdinal = FUNCTION_BLOCK_INFO.ordinal();

    SettingsPackets$FUNCTIONS(byte b) {
        this(b, 0);
    }

    SettingsPackets$FUNCTIONS(byte b, int i) {
        this.value = b;
        this.specialCaseType = i;
    }

    @Keep
    public static SettingsPackets$FUNCTIONS getByValue(int i) {
        return EnumLookup.fromValue(SettingsPackets$FUNCTIONS.class, i, UNKNOWN);
    }

    @Override
    @Keep
    public int adjustedOrdinal() {
        // MOTION_INACTIVITY_AUTO_OFF has ordinal 18, and 18 minus base 1 gives 17, though its code
        // is 20; UNKNOWN throws.
        if (ordinal() >= baseOrdinal) {
            return ordinal() - baseOrdinal;
        }
        throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.SETTINGS;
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
