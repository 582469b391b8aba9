package com.tellalin.bmap.model.enums;

import androidx.annotation.Keep;

import com.tellalin.bmap.utils.EnumLookup;
import valuetypes.ValueHolder;

/**
 * Audio Control Source Type values.
 */

public enum AudioControlSourceType implements ValueHolder<Byte> {

    /**
     * The two special cases must stay ahead of NONE, and the specification values after it must
     * stay in value order, because adjustedOrdinal() counts positions from NONE.
     */
    UNKNOWN,
    INVALID, // Special case value returned when an int value fails the validity check
    NONE((byte) 0x00),
    /**
     * Only BLUETOOTH carries a data length (6). Every other constant reports 0.
     */
    BLUETOOTH((byte) 0x01, 0x06),
    AUXILIARY((byte) 0x02);


    /**
     * NONE's position in the declaration, currently 2.
     */
    private static final int specificationBase = NONE.ordinal();

    private final Byte byteValue;
    /**
     * Data length associated with this source type.
     */
    private final int dataLength;

    AudioControlSourceType() {
        this.byteValue = null;
        this.dataLength = 0;
    }

    AudioControlSourceType(byte value) {
        this.byteValue = value;
        this.dataLength = 0;
    }
    AudioControlSourceType(byte value, int dataLength) {
        this.byteValue = value;
        this.dataLength = dataLength;
    }

    @Keep
    public static AudioControlSourceType getByValue(byte value) {
        return EnumLookup.lookup(AudioControlSourceType.class, value, UNKNOWN);
    }

    @Keep
    public static AudioControlSourceType getByValue(int value) {
        // The int is checked before the cast because a cast to byte keeps only the low 8 bits.
        // Ints that fail the check become INVALID rather than UNKNOWN.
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
        // UNKNOWN and INVALID sit below the base and throw. For example, BLUETOOTH has ordinal 3,
        // and 3 - 2 gives 1.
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
    public int getSpecialCaseType() {
        return this == UNKNOWN || this == INVALID ? -1 : 0;
    }

    @Keep
    public int getDataLength() {
        return dataLength;
    }

    @Override
    @Keep
    public Byte getValue() {
        return byteValue;
    }
}
