/*
 * Maps the bytes for client interaction states, from idle through pending requests to rendering,
 * onto constants and back.
 */
package com.tellalin.bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.utils.EnumLookup;
import io.intrepid.bose_bmap.c.parsers.ValueHolder;

/**
 * Client interaction states.
 */
public enum ClientInteractionState implements ValueHolder<Byte> {

    UNKNOWN((byte) 0xFF),
    IDLE((byte) 0x00),
    LOCAL_ACTIVITY((byte) 0x01),
    REQUEST_PENDING((byte) 0x02),
    AUTHORIZATION_PENDING((byte) 0x03),
    /**
     * Code 4 here, whereas the same name in ClientInteractionEvent has code 2.
     */
    MEDIA_RESPONSE_PENDING((byte) 0x04),
    RENDERING((byte) 0x05);

    private final byte byteValue;

    ClientInteractionState(byte value) {
        this.byteValue = value;
    }

    @Keep
    public static ClientInteractionState getByValue(byte value) {
        // UNKNOWN, stored as 0xFF (-1 as a byte), is passed as the fallback.
        return EnumLookup.getEnumByValue(ClientInteractionState.class, value, UNKNOWN);
    }

    @Override
    public Byte getValue() {
        return byteValue;
    }

}
