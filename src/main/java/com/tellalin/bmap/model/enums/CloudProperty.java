/*
 * Maps the cloud configuration property integer, 0 for none and 1 for all, onto a constant and
 * back.
 */
package com.tellalin.bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.utils.EnumLookup;
import io.intrepid.bose_bmap.c.parsers.ValueHolder;

/**
 * Cloud configuration property values.
 */
public enum CloudProperty implements ValueHolder<Integer> {

    NONE(0),
    ALL(1);

    private final Integer value;

    CloudProperty(Integer value) {
        this.value = value;
    }

    @Keep
    public static CloudProperty getByValue(int value) {
        // NONE is passed as the fallback, so it is both code 0 and the default.
        return EnumLookup.getEnumByValue(CloudProperty.class, value, NONE);
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }

}
