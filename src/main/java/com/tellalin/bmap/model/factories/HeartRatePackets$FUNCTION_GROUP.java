/*
 * Enumerates four function groups, each holding a byte code from 0 to 3, with getByValue turning a
 * raw code back into a group.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.utils.EnumLookup;

import enums.ValueHolder;

public enum HeartRatePackets$FUNCTION_GROUP implements ValueHolder<Byte> {
    USER_DATA((byte) 0),
    WORKOUT((byte) 1),
    DEBUG((byte) 2),
    HARDWARE((byte) 3);

    private final byte value;

    HeartRatePackets$FUNCTION_GROUP(byte b) {
        this.value = b;
    }

    @Keep
    public static HeartRatePackets$FUNCTION_GROUP getByValue(int i) {
        // USER_DATA is supplied as the default to EnumLookup, because this enum has no UNKNOWN
        // constant.
        return EnumLookup.fromValue(HeartRatePackets$FUNCTION_GROUP.class, i, USER_DATA);
    }

    @Override
    @Keep
    public Byte getValue() {
        return Byte.valueOf(this.value);
    }
}
