/*
 * Translates the byte for a chirp phase (end, begin or continue) into a constant and back.
 */
package com.tellalin.bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.utils.EnumLookup;
import io.intrepid.bose_bmap.c.parsers.ValueHolder;

/**
 * Chirp start values.
 */
public enum ChirpStartValue implements ValueHolder<Byte> {

    /**
     * 0xff cast to byte is -1, which getValue returns for UNKNOWN; UNKNOWN is also the lookup
     * fallback.
     */
    UNKNOWN((byte) 0xff),
    END((byte) 0x00),
    BEGIN((byte) 0x01),
    CONTINUE((byte) 0x02);

    private final byte byteValue;

    ChirpStartValue(byte value) {
        this.byteValue = value;
    }

    @Keep
    public static ChirpStartValue getByValue(byte value) {
        return EnumLookup.getEnumByValue(ChirpStartValue.class, value, UNKNOWN);
    }

    @Override
    public Byte getValue() {
        return byteValue;
    }

}
