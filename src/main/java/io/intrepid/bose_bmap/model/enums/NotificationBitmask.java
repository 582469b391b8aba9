package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum NotificationBitmask implements ValueHolder<Byte> {

    OVERWRITE((byte) 0x00),
    ENABLE((byte) 0x01),
    DISABLE((byte) 0x02);

    private final byte value;

    NotificationBitmask(byte value) {
        this.value = value;
    }

    /**
     * Get NotificationBitmask for value
     * @param value to check
     * @return NotificationBitmask model
     * @deprecated use {@link #getByValue(int)}
     */
    @Deprecated
    public static NotificationBitmask getFunctionByValue(int value) {
        return getByValue(value);
    }

    /**
     * Get NotificationBitmask for value
     * @param value to check
     * @return NotificationBitmask model
     */
    @Keep
    public static NotificationBitmask getByValue(int value) {
        // Unmatched values return OVERWRITE, the same result as 0x00.
        return EnumLookup.getEnumByValue(NotificationBitmask.class, value, OVERWRITE);
    }

    @Override
    @Keep
    public Byte getValue() {
        return value;
    }
}
