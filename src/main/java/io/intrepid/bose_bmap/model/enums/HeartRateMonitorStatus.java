package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum HeartRateMonitorStatus implements ValueHolder<Byte> {
    UNKNOWN((byte) 0x00),
    OFF((byte) 0x01),
    INITIALIZING((byte) 0x02),
    ACQUIRING((byte) 0x03),
    SENSOR_NO_CONTACT((byte) 0x04),
    ACQUIRED((byte) 0x05),
    ERROR((byte) 0x06);

    private final byte value;

    HeartRateMonitorStatus(byte value) {
        this.value = value;
    }

    /**
     * Get HeartRateMonitorStatus for value
     *
     * @param value to check
     * @return HeartRateMonitorStatus for value
     * @deprecated use {@link #getByValue(int)}
     */
    @Deprecated
    public static HeartRateMonitorStatus getFunctionByValue(int value) {
        return getByValue(value);
    }

    /**
     * Get HeartRateMonitorStatus for value
     *
     * @param value to check
     * @return HeartRateMonitorStatus for value
     */
    @Keep
    public static HeartRateMonitorStatus getByValue(int value) {
        // Unmatched values return UNKNOWN, the same result as an explicit 0x00.
        return EnumLookup.getEnumByValue(HeartRateMonitorStatus.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public Byte getValue() {
        return value;
    }
}
