/*
 * Maps heart rate sensor activity mode bytes onto constants and back, with NOT_SET as code 0.
 */
package com.tellalin.bmap.model.enums;

import androidx.annotation.Keep;

import com.tellalin.bmap.utils.EnumLookup;
import valuetypes.ValueHolder;

/**
 * Activity modes for the heart rate sensor.
 */
public enum HeartRateActivityMode implements ValueHolder<Byte> {

    NOT_SET((byte) 0x0),
    RUNNING((byte) 0x1),
    LOW_RATE((byte) 0x2),
    CYCLING((byte) 0x3),
    WEIGHTS_AND_SPORTS((byte) 0x4),
    AEROBICS((byte) 0x5);

    private final byte byteValue;

    HeartRateActivityMode(byte value) {
        byteValue = value;
    }

    @Keep
    public static HeartRateActivityMode getByValue(int value) {
        // Accepts an int although codes are bytes; NOT_SET is passed as the fallback, and codes 0
        // to 5 follow declaration order, so each ordinal equals its code.
        return EnumLookup.lookup(HeartRateActivityMode.class, value, NOT_SET);
    }

    @Keep
    @Override
    public Byte getValue() {
        return byteValue;
    }

}
