/*
 * Maps cloud update status bytes, from checking through downloading, installing and cancellation,
 * onto constants and back.
 */
package com.tellalin.bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.utils.EnumLookup;
import io.intrepid.bose_bmap.c.parsers.ValueHolder;

/**
 * Cloud update state.
 */
public enum CloudUpdateState implements ValueHolder<Byte> {

    /**
     * ERROR holds code 0 and is also the fallback passed to the lookup, so ERROR alone does not
     * reveal which byte arrived.
     */
    ERROR((byte) 0x00),
    CHECKING_FOR_CLOUD_UPDATE((byte) 0x01),
    UP_TO_DATE((byte) 0x02),
    DOWNLOADING((byte) 0x03),
    INSTALLATION_PENDING((byte) 0x04),
    INSTALLING((byte) 0x05),
    CHECKING_FOR_LOCAL_UPDATE((byte) 0x06),
    CANCEL_INSTALLATION_PENDING((byte) 0x07);

    private final byte byteValue;

    CloudUpdateState(byte value) {
        this.byteValue = value;
    }

    @Keep
    public static CloudUpdateState getByValue(byte value) {
        return EnumLookup.getEnumByValue(CloudUpdateState.class, value, ERROR);
    }

    @Override
    public Byte getValue() {
        return byteValue;
    }

}
