/*
 * Pairs each ANR mode code with a display name returned by getName. getByValue passes HIGH rather
 * than OFF to EnumLookup as the fallback, and WIND (code 2) is still listed but deprecated.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum AnrMode implements ValueHolder<Integer> {
    OFF(0, "Off"), HIGH(1, "High"), @Deprecated WIND(2, "Wind"), LOW(3, "Low");

    private final int value;
    private final String name;

    AnrMode(int value, String name) {
        this.value = value;
        this.name = name;
    }

    @Keep
    public static AnrMode getByValue(Integer value) {
        return EnumLookup.getEnumByValue(AnrMode.class, value, HIGH);
    }

    @Keep
    public String getName() {
        return name;
    }

    @Override
    public Integer getValue() {
        return value;
    }
}
