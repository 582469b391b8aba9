package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

/**
 * Wake-up word codes of the VPA function block: the low seven bits of the selection byte and the
 * bit index in the supported set.
 */
public enum WakeUpWord implements ValueHolder<Integer> {
    ALEXA(0),
    UNKNOWN(0x7F);

    private final int value;

    WakeUpWord(int value) {
        this.value = value;
    }

    @Keep
    public static WakeUpWord getByValue(int value) {
        return EnumLookup.getEnumByValue(WakeUpWord.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }
}
