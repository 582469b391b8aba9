package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum HeartRateActivityMode implements ValueHolder<Byte> {

    NOT_SET((byte) 0x00),
    RUNNING((byte) 0x01),
    LOW_RATE((byte) 0x02),
    CYCLING((byte) 0x03),
    WEIGHTS_AND_SPORTS((byte) 0x04),
    AEROBICS((byte) 0x05);

    private final byte value;

    HeartRateActivityMode(byte value) {
        this.value = value;
    }

    /**
     * Get HeartRateActivityMode for value
     * @param value to check
     * @return HeartRateActivityMode model
     * @deprecated use {@link #getByValue(int)}
     */
    @Deprecated
    public static HeartRateActivityMode getFunctionByValue(int value) {
        return getByValue(value);
    }

    /**
     * Get HeartRateActivityMode for value
     * @param value to check
     * @return HeartRateActivityMode model
     */
    @Keep
    public static HeartRateActivityMode getByValue(int value) {
        // Unmatched values return NOT_SET, the same result as 0x00.
        return EnumLookup.getEnumByValue(HeartRateActivityMode.class, value, NOT_SET);
    }

    @Override
    @Keep
    public Byte getValue() {
        return value;
    }
}
