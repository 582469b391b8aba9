package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum Gender implements ValueHolder<Byte> {

    FEMALE((byte) 0x00),
    MALE((byte) 0x01);

    private final byte value;

    Gender(byte value) {
        this.value = value;
    }

    /**
     * Get Gender for value
     * @param value to check
     * @return gender model
     * @deprecated use {@link #getByValue(int)}
     */
    @Deprecated
    public static Gender getFunctionByValue(int value) {
        return getByValue(value);
    }

    /**
     * Get Gender for value
     * @param value to check
     * @return gender model
     */
    @Keep
    public static Gender getByValue(int value) {
        // Unmatched values return FEMALE, so they cannot be told apart from an explicit 0x00.
        return EnumLookup.getEnumByValue(Gender.class, value, FEMALE);
    }

    @Override
    @Keep
    public Byte getValue() {
        return value;
    }
}
