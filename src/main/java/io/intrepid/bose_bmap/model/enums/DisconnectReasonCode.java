/*
 * Maps disconnect reason bytes to constants. The codes are not contiguous: they jump from 0x07 to
 * 0x10 and then to 0x20. Unmatched values resolve to UNKNOWN, which is also the constant for code
 * 0, so an explicit 0 and an unrecognised code give the same result.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum DisconnectReasonCode implements ValueHolder<Byte> {
    UNKNOWN((byte) 0x00),
    USER_TRIGGERED_POWER_OFF((byte) 0x01),
    AUTO_OFF((byte) 0x02),
    BATTERY((byte) 0x03),
    RESTART((byte) 0x04),
    SAFETY((byte) 0x05),
    OVER_THE_AIR_UPDATE((byte) 0x06),
    CHARGING((byte) 0x07),
    OUT_OF_RANGE((byte) 0x10),
    INSUFFICIENT_CONNECTION_SLOTS((byte) 0x20),
    APP_TRIGGERED_DISCONNECT((byte) 0x21);

    private final byte value;

    DisconnectReasonCode(byte value) {
        this.value = value;
    }

    public static DisconnectReasonCode getReasonCodeByValue(int check) {
        return getByValue(check);
    }

    @Keep
    public static DisconnectReasonCode getByValue(int check) {
        return EnumLookup.getEnumByValue(DisconnectReasonCode.class, check, UNKNOWN);
    }

    @Override
    public Byte getValue() {
        return value;
    }
}
