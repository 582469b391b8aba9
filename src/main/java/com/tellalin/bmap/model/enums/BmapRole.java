package com.tellalin.bmap.model.enums;

import androidx.annotation.Keep;

import com.tellalin.bmap.utils.EnumLookup;
import valuetypes.ValueHolder;

/**
 * Role this device is playing.
 */
public enum BmapRole implements ValueHolder<Byte> {

    /**
     * As a signed byte, 0xFF is stored as -1.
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
        // UNKNOWN is passed as the fallback constant.
        return EnumLookup.lookup(BmapRole.class, value, UNKNOWN);
    }

    @Override
    public Byte getValue() {
        return byteValue;

    }

}
