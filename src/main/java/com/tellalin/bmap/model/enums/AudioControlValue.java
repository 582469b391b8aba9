package com.tellalin.bmap.model.enums;

import androidx.annotation.Keep;

import com.tellalin.bmap.utils.EnumLookup;
import valuetypes.ValueHolder;

/**
 * Audio Control values.
 */

public enum AudioControlValue implements ValueHolder<Byte> {

    /**
     * UNKNOWN and INVALID must stay ahead of STOP, and the remaining constants in value order, for
     * adjustedOrdinal() to work.
     */
    UNKNOWN,
    INVALID, // Special case value returned when an int value fails the validity check
    STOP((byte) 0x00),
    PLAY((byte) 0x01),
    PAUSE((byte) 0x02),
    TRACK_FORWARD((byte) 0x03),
    TRACK_BACK((byte) 0x04),
    FAST_FORWARD_PRESS((byte) 0x05),
    FAST_FORWARD_RELEASE((byte) 0x06),
    REWIND_PRESS((byte) 0x07),
    REWIND_RELEASE((byte) 0x08);


    /**
     * STOP's position in the declaration, currently 2.
     */
    private static final int specificationBase = STOP.ordinal();

    private final Byte byteValue;

    AudioControlValue() {
        this.byteValue = null;
    }

    AudioControlValue(byte value) {
        this.byteValue = value;
    }

    @Keep
    public static AudioControlValue getByValue(byte value) {
        return EnumLookup.lookup(AudioControlValue.class, value, UNKNOWN);
    }

    @Keep
    public static AudioControlValue getByValue(int value) {
        // The int is checked before the byte cast, which would otherwise silently truncate it. A
        // failed check gives INVALID, while an unmatched byte gives UNKNOWN.
        return EnumLookup.isValid(value) ? getByValue((byte) value) : INVALID;
    }

    /**
     * Ordinal relative to the first specification value.
     * Throws for special case values.
     *
     * @return ordinal offset from the first specification value.
     */
    @Keep
    public int adjustedOrdinal() {
        // Special cases throw. For example, PAUSE has ordinal 4, and 4 - 2 gives 2, which matches
        // its byte value.
        if (ordinal() < specificationBase) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        return ordinal() - specificationBase;
    }

    /**
     * Returns the type of special case.
     * 0 means a specification value, -1 means UNKNOWN or INVALID.
     *
     * @return Int value indicating the type of the value.
     */
    @Keep
    public int getSpecialCaseType() {
        return this == UNKNOWN || this == INVALID ? -1 : 0;
    }

    @Override
    @Keep
    public Byte getValue() {
        return byteValue;
    }
}
