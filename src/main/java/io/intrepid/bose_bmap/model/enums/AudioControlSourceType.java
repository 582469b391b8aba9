/*
 * Maps audio control source bytes to constants, led by UNKNOWN and INVALID, which carry no byte
 * value and mark failed lookups. A byte with no match falls back to UNKNOWN through EnumLookup,
 * while an int that EnumLookup.isByteValue rejects yields INVALID without any lookup.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum AudioControlSourceType implements ValueHolder<Byte> {
    UNKNOWN,        // byte with no matching value
    INVALID,        // value outside the byte range
    NONE((byte) 0x00),
    BLUETOOTH((byte) 0x01, 6),
    AUXILIARY((byte) 0x02);

    /**
     * Equals 2, the ordinal of NONE, so adjustedOrdinal counts from the first real value:
     * BLUETOOTH, with ordinal 3, gives 1.
     */
    private static final int ORDINAL_ADJUSTMENT = NONE.ordinal();

    private final Byte value;
    /**
     * Only BLUETOOTH declares a data length (6); every other constant has 0.
     */
    private final int dataLen;

    AudioControlSourceType() {
        this.value = null;
        this.dataLen = 0;
    }

    AudioControlSourceType(byte value) {
        this.value = value;
        this.dataLen = 0;
    }

    AudioControlSourceType(byte value, int dataLength) {
        this.value = value;
        this.dataLen = dataLength;
    }

    @Keep
    public static AudioControlSourceType getByValue(byte value) {
        return EnumLookup.getEnumByValue(AudioControlSourceType.class, value, UNKNOWN);
    }

    @Keep
    public static AudioControlSourceType getByValue(int value) {
        return EnumLookup.isByteValue(value) ? getByValue((byte) value) : INVALID;
    }

    @Override
    @Keep
    public Byte getValue() {
        return value;
    }

    @Keep
    public int getDataLength() {
        return dataLen;
    }

    @Keep
    public int adjustedOrdinal() {
        if(ordinal() < ORDINAL_ADJUSTMENT) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        return ordinal() - ORDINAL_ADJUSTMENT;
    }

    public int getSpecialCaseType() {
        return (this == UNKNOWN || this == INVALID) ? -1 : 0;
    }
}
