/*
 * Maps the one-byte gender code to FEMALE (0) or MALE (1) and back.
 */
package com.tellalin.bmap.model.enums;

import androidx.annotation.Keep;

import com.tellalin.bmap.utils.EnumLookup;
import valuetypes.ValueHolder;

/**
 * Gender values.
 */
public enum Gender implements ValueHolder<Byte> {

    FEMALE((byte) 0x0),
    MALE((byte) 0x1);

    private final byte byteValue;

    Gender(byte value) {
        byteValue = value;
    }

    @Keep
    public static Gender getByValue(int value) {
        // FEMALE is passed as the fallback, so it serves as both code 0 and the default.
        return EnumLookup.lookup(Gender.class, value, FEMALE);
    }

    @Keep
    @Override
    public Byte getValue() {
        return byteValue;
    }

}
