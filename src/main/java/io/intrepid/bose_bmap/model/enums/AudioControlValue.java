/*
 * Maps audio transport control bytes 0 to 8 to constants, led by UNKNOWN and INVALID, which carry
 * no byte value and mark failed lookups. Each real constant also records whether it can carry a
 * status report as well as a command, read through isValidAudioControlStatus. Byte lookups fall
 * back to UNKNOWN, and ints outside the byte range give INVALID.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum AudioControlValue implements ValueHolder<Byte> {
    UNKNOWN,                   // byte with no matching value
    INVALID,                   // value outside the byte range
    STOP((byte) 0, true),
    PLAY((byte) 1, true),
    PAUSE((byte) 2, true),
    TRACK_FORWARD((byte) 3),
    TRACK_BACK((byte) 4),
    FAST_FORWARD_PRESS((byte) 5, true),    // to transport a status event
    FAST_FORWARD_RELEASE((byte) 6),
    REWIND_PRESS((byte) 7, true),          // to transport a status event
    REWIND_RELEASE((byte) 8);


    /**
     * Equals 2, STOP's ordinal. Because the real values run 0 to 8 without gaps in declaration
     * order, adjustedOrdinal equals each constant's byte value: TRACK_BACK has ordinal 6 and
     * yields 4.
     */
    private static final int ORDINAL_ADJUSTMENT = STOP.ordinal();


    private final Byte value;
    private final boolean isStatus;     // we are lumping together - control and status - data

    AudioControlValue() {
        this.value = null;
        this.isStatus = false;
    }

    AudioControlValue(byte value) {
        this.value = value;
        this.isStatus = false;
    }

    AudioControlValue(byte value, boolean isStatus) {
        this.value = value;
        this.isStatus = isStatus;
    }

    @Keep
    public static AudioControlValue getByValue(byte value) {
        return EnumLookup.getEnumByValue(AudioControlValue.class, value, UNKNOWN);
    }

    @Keep
    public static AudioControlValue getByValue(int value) {
        return EnumLookup.isByteValue(value) ? getByValue((byte) value) : INVALID;
    }


    @Override
    @Keep
    public Byte getValue() {
        return value;
    }

    @Keep
    public int getSpecialCaseType() {
        return (this == UNKNOWN || this == INVALID) ? -1 : 0;
    }

    // the ordinal we'd like: 0 is STOP (the first valid value)
    @Keep
    public int adjustedOrdinal() {
        // UNKNOWN and INVALID sit below STOP and carry no byte value, so they throw rather than
        // return a negative result.
        if (ordinal() < ORDINAL_ADJUSTMENT) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        return ordinal() - ORDINAL_ADJUSTMENT;
    }

    public boolean isValidAudioControlStatus() {
        return isStatus;
    }
}
