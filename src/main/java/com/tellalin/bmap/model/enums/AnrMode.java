/*
 * Pairs each noise reduction mode's integer code with a display label; getByValue resolves a code
 * to a constant, and getName gives the label.
 */
package com.tellalin.bmap.model.enums;

import androidx.annotation.Keep;

import com.tellalin.bmap.utils.EnumLookup;
import valuetypes.ValueHolder;

/**
 * Noise reduction modes with their display names.
 */
public enum AnrMode implements ValueHolder<Integer> {

    OFF(0, "Off"),
    HIGH(1, "High"),
    @Deprecated
    WIND(2, "Wind"),
    LOW(3, "Low");

    private final int numericValue;
    private final String label;

    AnrMode(int value, String label) {
        this.numericValue = value;
        this.label = label;
    }

    @Keep
    public static AnrMode getByValue(Integer value) {
        // HIGH rather than OFF is the fallback handed to the shared lookup.
        return EnumLookup.lookup(AnrMode.class, value, HIGH);
    }

    @Keep
    public String getName() {
        return label;
    }

    @Override
    public Integer getValue() {
        return numericValue;
    }
}
