package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

/**
 * Voice assistant codes of the VPA function block: the low seven bits of the selection byte and
 * the bit index in the supported set.
 */
public enum VoicePersonalAssistant implements ValueHolder<Byte> {
    GOOGLE_ASSISTANT((byte) 0),
    ALEXA((byte) 1),
    NONE((byte) 0x7F);

    private final byte value;

    VoicePersonalAssistant(byte value) {
        this.value = value;
    }

    @Keep
    public static VoicePersonalAssistant getByValue(int value) {
        return EnumLookup.getEnumByValue(VoicePersonalAssistant.class, value, NONE);
    }

    @Override
    @Keep
    public Byte getValue() {
        return value;
    }
}
