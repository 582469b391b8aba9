/*
 * Translates the byte for the role a device plays, master or puppet, into a constant and back.
 */
package com.tellalin.bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.utils.EnumLookup;
import io.intrepid.bose_bmap.c.parsers.ValueHolder;

/**
 * Role this device is playing.
 */
public enum BmapRole implements ValueHolder<Byte> {

    /**
     * 0xFF cast to byte is -1, so getValue on UNKNOWN returns -1, not 255; UNKNOWN is also the
     * fallback passed to the lookup.
     */
    UNKNOWN((byte) 0xFF),
    MASTER((byte) 0x00),
    PUPPET((byte) 0x01),
    ;

    private final byte byteValue;

    BmapRole(byte value) {
        this.byteValue = value;
    }

    @Keep
    public static BmapRole getByValue(byte value) {
        return EnumLookup.getEnumByValue(BmapRole.class, value, UNKNOWN);
    }

    @Override
    public Byte getValue() {
        return byteValue;

    }

}
