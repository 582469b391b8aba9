/*
 * Turns the trigger byte of a VPA triggered status into BUTTON or WAKE_UP_WORD through getByValue,
 * and back to its number through getValue.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

/**
 * What started the voice assistant, byte 0 of a VPA triggered status.
 */
public enum VoicePersonalAssistantTrigger implements ValueHolder<Integer> {
    BUTTON(0),
    WAKE_UP_WORD(1),
    /**
     * -1 lies outside the two trigger codes 0 and 1.
     */
    UNKNOWN(-1);

    private final int value;

    VoicePersonalAssistantTrigger(int value) {
        this.value = value;
    }

    @Keep
    public static VoicePersonalAssistantTrigger getByValue(int value) {
        return EnumLookup.getEnumByValue(VoicePersonalAssistantTrigger.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }
}
