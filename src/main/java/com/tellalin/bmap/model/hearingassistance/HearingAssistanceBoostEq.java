/*
 * Maps three hearing-assistance boost levels to the byte codes 0, 1 and 2 through getValue. It
 * converts a byte back to a level by passing it to EnumLookup, together with NO_BOOST.
 */
package com.tellalin.bmap.model.hearingassistance;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.utils.EnumLookup;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;

@Keep
public enum HearingAssistanceBoostEq implements ValueHolder<Byte> {
    NO_BOOST((byte) 0),
    LOW_BOOST((byte) 1),
    HIGH_BOOST((byte) 2),
    ;

    private final byte value;

    HearingAssistanceBoostEq(byte value) {
        this.value = value;
    }

    public static HearingAssistanceBoostEq get(byte value) {
        return EnumLookup.getEnumByValue(HearingAssistanceBoostEq.class, value, NO_BOOST);
    }

    @Override
    public Byte getValue() {
        return value;
    }

}
