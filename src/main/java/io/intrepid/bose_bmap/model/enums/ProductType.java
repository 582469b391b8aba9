package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

/**
 * Kind of product, as carried in the product-type bit of adverts and paired-device info:
 * 0 headphones, 1 speaker.
 */
public enum ProductType implements ValueHolder<Integer> {
    HEADPHONES(0),
    SPEAKER(1),
    UNKNOWN(-1);

    private final int value;

    ProductType(int value) {
        this.value = value;
    }

    @Keep
    public static ProductType getByValue(int value) {
        return EnumLookup.getEnumByValue(ProductType.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }
}
