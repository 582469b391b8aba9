/*
 * Maps the byte that says why chirping stopped onto a constant and back.
 */
package com.tellalin.bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.utils.EnumLookup;
import io.intrepid.bose_bmap.c.parsers.ValueHolder;

/**
 * Chirp end reason codes, that represent why chirping stopped.
 */
public enum ChirpStopReasonCode implements ValueHolder<Byte> {

    CHIRP_NO_END((byte)0x00),
    CHIRP_DEVICE_END((byte)0x01),
    CHIRP_TIMER_END((byte)0x02),
    CHIRP_APP_END((byte)0x03),
    CHIRP_CRADLE_END((byte)0x04),
    UNKNOWN((byte)0xff);

    private final byte byteValue;

    /**
     * Takes a boxed Byte that is unboxed into the primitive field; each constant's byte literal is
     * autoboxed to get here.
     */
    ChirpStopReasonCode(Byte value) {
        this.byteValue = value;
    }

    @Keep
    public static ChirpStopReasonCode getByValue(int value) {
        // Accepts an int even though codes are stored as bytes; UNKNOWN, stored as -1 after the
        // 0xff cast, is the fallback.
        return EnumLookup.getEnumByValue(ChirpStopReasonCode.class, value, UNKNOWN);
    }

    @Override
    public Byte getValue() {
        return byteValue;
    }

}
