/*
 * Enumerates the hearing assistance block's function codes, covering compression, directionality,
 * noise reduction, equalisation, muting and live metrics, as a BmapFunction for
 * FUNCTION_BLOCK.HEARING_ASSISTANCE, with getByValue resolving a received byte to a constant.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import spec.BmapFunction;

public enum HearingAssistancePackets$FUNCTIONS implements BmapFunction {
    /**
     * UNKNOWN shares code 0 with FUNCTION_BLOCK_INFO and is told apart only by its special case -1
     * and its earlier ordinal.
     */
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    WDRC_BRIEF_UPDATE((byte) 1),
    WDRC_INDIVIDUAL_UPDATES((byte) 2),
    DIRECTIONALITY((byte) 3),
    DIRECTIONALITY_SETTINGS((byte) 4),
    NR_CONTROL((byte) 5),
    NR_SETTINGS((byte) 6),
    MAPPED_SETTINGS_STANDARD_MODE((byte) 7),
    WDRC_BAND_DEFS((byte) 8),
    EQ_BAND_DEFS((byte) 9),
    SUB_PROCESSOR_VERSION((byte) 10),
    MUTING((byte) 11),
    BOOST_EQ((byte) 12),
    LIMITS((byte) 13),
    SUB_PROCESSOR_STATUS((byte) 14),
    MAPPED_SETTINGS_MODE((byte) 15),
    MAPPED_SETTING_OFFSET_CONTROL_MODE((byte) 16),
    GLOBAL_MUTE((byte) 17),
    ALGORITHM_CONTROL((byte) 18),
    LIVE_METRICS((byte) 19),
    /**
     * The last constant is ordinal 21 and adjusted 20, matching code 20 since codes 1 to 20 have
     * no gaps.
     */
    DOFF_AUTO_OFF_TIME((byte) 20);

    private static final int functionBlockInfoOrdinal = FUNCTION_BLOCK_INFO.ordinal();
    private final byte value;
    private final int specialCaseType;

    HearingAssistancePackets$FUNCTIONS(byte value) {
        this(value, 0);
    }

    HearingAssistancePackets$FUNCTIONS(byte value, int specialCaseType) {
        this.value = value;
        this.specialCaseType = specialCaseType;
    }

    @Keep
    public static HearingAssistancePackets$FUNCTIONS getByValue(int value) {
        // Codes above 20, with no constant here, are meant to come back as the UNKNOWN fallback
        // passed to EnumLookup.
        return EnumLookup.lookup(HearingAssistancePackets$FUNCTIONS.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public int adjustedOrdinal() {
        // Only UNKNOWN throws; FUNCTION_BLOCK_INFO, ordinal 1, yields 0.
        if (ordinal() < functionBlockInfoOrdinal) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        return ordinal() - functionBlockInfoOrdinal;
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.HEARING_ASSISTANCE;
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
