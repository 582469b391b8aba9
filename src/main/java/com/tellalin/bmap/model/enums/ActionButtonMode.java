/*
 * Maps the integer codes for what an action button is set to do onto constants through getByValue,
 * and back to the code through getValue.
 */
package com.tellalin.bmap.model.enums;

import androidx.annotation.Keep;

import com.tellalin.bmap.utils.EnumLookup;
import valuetypes.ValueHolder;

/**
 * Action button mode.
 */
public enum ActionButtonMode implements ValueHolder<Integer> {

    /**
     * Codes run from 0 to 16 without gaps in declaration order, so each constant's ordinal equals
     * its code; inserting a constant out of order would break that match.
     */
    NOT_CONFIGURED(0),
    VPA(1),
    ANR(2),
    BATTERY_LEVEL(3),
    PLAY_PAUSE(4),
    INCREASE_CNC(5),
    DECREASE_CNC(6),
    TOGGLE_WUW(7),
    SWITCH_SOURCE_DEVICE(8),
    CONVERSATION_MODE(9),
    TRACK_FORWARD(10),
    TRACK_BACK(11),
    FETCH_NOTIFICATIONS(12),
    WIND_MODE(13),
    DISABLED(14),
    CLIENT_INTERACTION(15),
    SPOTIFY_GO_MODE(16);

    private final int numericValue;

    ActionButtonMode(int value) {
        this.numericValue = value;
    }

    @Keep
    public static ActionButtonMode getByValue(Integer value) {
        // NOT_CONFIGURED, which is also code 0, is passed to the shared lookup as the fallback.
        return EnumLookup.lookup(ActionButtonMode.class, value, NOT_CONFIGURED);
    }

    @Override
    public Integer getValue() {
        return numericValue;
    }
}
