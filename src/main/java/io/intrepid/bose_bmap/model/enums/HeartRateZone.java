package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum HeartRateZone implements ValueHolder<Byte> {
    NOT_SET((byte) 0x00),
    MODERATE((byte) 0x01),
    FITNESS((byte) 0x02),
    AEROBIC((byte) 0x03),
    ANAEROBIC((byte) 0x04),
    MAXIMUM_EFFORT((byte) 0x05);

    private final byte value;

    HeartRateZone(byte value) {
        this.value = value;
    }

    /**
     * Get HeartRateZone for value
     * @param value to check
     * @return HeartRateZone model
     * @deprecated use {@link #getByValue(int)}
     */
    @Deprecated
    public static HeartRateZone getFunctionByValue(int value) {
        return getByValue(value);
    }

    /**
     * Get HeartRateZone for value
     * @param value to check
     * @return HeartRateZone model
     */
    @Keep
    public static HeartRateZone getByValue(int value) {
        // Unmatched values return NOT_SET, which cannot be told apart from 0x00.
        return EnumLookup.getEnumByValue(HeartRateZone.class, value, NOT_SET);
    }

    @Override
    @Keep
    public Byte getValue() {
        return value;
    }
}
