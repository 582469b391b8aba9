/*
 * Maps the one-byte function codes of the audio management block to enum constants and back, as a
 * BmapFunction tied to FUNCTION_BLOCK.AUDIO_MANAGEMENT. getByValue turns a received code into a
 * constant, while getValue, getSpecialCaseType and adjustedOrdinal describe a constant to the
 * shared packet code.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import spec.BmapFunction;

public enum AudioManagementPackets$FUNCTIONS implements BmapFunction {
    /**
     * UNKNOWN shares byte 0 with FUNCTION_BLOCK_INFO but carries special case -1 and sits before
     * it, so it is the one constant adjustedOrdinal rejects.
     */
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    SOURCE((byte) 1),
    GET_ALL((byte) 2),
    CONTROL((byte) 3),
    STATUS((byte) 4),
    VOLUME((byte) 5),
    NOW_PLAYING((byte) 6),
    LATENCY((byte) 7),
    CHANNEL_PARAMETER((byte) 8),
    SIGNAL_CLIP((byte) 9),
    CHANNELS((byte) 10),
    TONE_MATCH_PRESET((byte) 11);

    private static final int functionBlockInfoOrdinal = FUNCTION_BLOCK_INFO.ordinal();
    private final byte value;
    private final int specialCaseType;

    AudioManagementPackets$FUNCTIONS(byte value) {
        this(value, 0);
    }

    AudioManagementPackets$FUNCTIONS(byte value, int specialCaseType) {
        this.value = value;
        this.specialCaseType = specialCaseType;
    }

    @Keep
    public static AudioManagementPackets$FUNCTIONS getByValue(int value) {
        return EnumLookup.lookup(AudioManagementPackets$FUNCTIONS.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public int adjustedOrdinal() {
        // Ordinals are shifted down by one so FUNCTION_BLOCK_INFO counts as 0; VOLUME, ordinal 6,
        // gives 5, which matches its byte value.
        if (ordinal() < functionBlockInfoOrdinal) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        return ordinal() - functionBlockInfoOrdinal;
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.AUDIO_MANAGEMENT;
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
