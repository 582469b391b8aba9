/*
 * Maps the bytes for client interaction events, from unavailable through rendering to end, onto
 * constants and back.
 */
package com.tellalin.bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.utils.EnumLookup;
import io.intrepid.bose_bmap.c.parsers.ValueHolder;

/**
 * Client interaction events.
 */
public enum ClientInteractionEvent implements ValueHolder<Byte> {

    UNKNOWN((byte) 0xFF),
    UNAVAILABLE((byte) 0x00),
    AUTHORIZING((byte) 0x01),
    /**
     * MEDIA_RESPONSE_PENDING and RENDERING also exist in ClientInteractionState, but with codes 4
     * and 5, so a byte must be resolved by the enum its message belongs to.
     */
    MEDIA_RESPONSE_PENDING((byte) 0x02),
    RENDERING((byte) 0x03),
    END((byte) 0x04);

    private final byte byteValue;

    ClientInteractionEvent(byte value) {
        this.byteValue = value;
    }

    @Keep
    public static ClientInteractionEvent getByValue(byte value) {
        // UNKNOWN, stored as 0xFF (-1 as a byte), is the fallback.
        return EnumLookup.getEnumByValue(ClientInteractionEvent.class, value, UNKNOWN);
    }

    @Override
    public Byte getValue() {
        return byteValue;
    }

}
