/*
 * Converts the P2P mode byte to a constant through getByValue, and back to its number through
 * getValue.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

/**
 * Peer-to-peer mode between two products, the one-byte payload of DEVICE_MANAGEMENT P2P_MODE.
 */
public enum P2PMode implements ValueHolder<Integer> {
    NONE(0),
    PARTY(1),
    STEREO(2),
    /**
     * -1 lies outside the listed modes 0 to 2.
     */
    UNKNOWN(-1);

    private final int value;

    P2PMode(int value) {
        this.value = value;
    }

    @Keep
    public static P2PMode getByValue(int value) {
        return EnumLookup.getEnumByValue(P2PMode.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }
}
