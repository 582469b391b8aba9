/*
 * Maps the integer codes 0 to 4 to action button modes; getByValue hands NOT_CONFIGURED to
 * EnumLookup as the fallback, and getValue returns the code used for matching.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum ActionButtonMode implements ValueHolder<Integer> {
    NOT_CONFIGURED(0),
    VPA(1),
    ANR(2),
    BATTERY_LEVEL(3),
    PLAY_PAUSE(4);

    private final int value;

    ActionButtonMode(int value) {
        this.value = value;
    }

    @Keep
    public static ActionButtonMode getByValue(Integer value) {
        return EnumLookup.getEnumByValue(ActionButtonMode.class, value, NOT_CONFIGURED);
    }

    @Override
    public Integer getValue() {
        return value;
    }
}
