/*
 * Maps the byte giving the reason a device disconnected onto a constant and back.
 */
package com.tellalin.bmap.model.enums;

import androidx.annotation.Keep;

import com.tellalin.bmap.utils.EnumLookup;
import valuetypes.ValueHolder;

/**
 * Disconnect reason codes, that represent why disconnection occurred.
 */
public enum DisconnectReasonCode implements ValueHolder<Byte> {

    /**
     * UNKNOWN has code 0 and is also the fallback passed to the lookup, so it covers both a
     * reported 0 and the default.
     */
    UNKNOWN((byte) 0x00),
    DISCONNECT_MANUAL_POWER_OFF((byte) 0x01),
    DISCONNECT_AUTO_OFF((byte) 0x02),
    DISCONNECT_BATTERY_OFF((byte) 0x03),
    DISCONNECT_RESTART((byte) 0x04),
    DISCONNECT_SAFETY((byte) 0x05),
    DISCONNECT_OTA_UPDATE((byte) 0x06),
    DISCONNECT_CHARGING((byte) 0x07),
    /**
     * Codes jump from 0x07 to 0x10, so 0x08 to 0x0F have no constant.
     */
    DISCONNECT_PEER_LINK_LOSS((byte) 0x10),
    DISCONNECT_INSUFFICIENT_SLOTS((byte) '\u0020'),
    DISCONNECT_APP_TRIGGERED((byte) '!');

    private final Byte byteValue;

    DisconnectReasonCode(Byte value) {
        this.byteValue = value;
    }

    @Keep
    public static DisconnectReasonCode getByValue(byte value) {
        return EnumLookup.lookup(DisconnectReasonCode.class, value, UNKNOWN);
    }

    @Override
    public Byte getValue() {
        return byteValue;
    }

}
