package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

/**
 * Voice prompt languages: the value is the 5-bit code of the SETTINGS voice-prompts byte and the
 * adjusted ordinal the bit in the supported-languages mask. UNKNOWN stands for codes not listed.
 */
public enum VoicePromptLanguage implements ValueHolder<Integer> {
    ENGLISH(0, "English"),
    SPANISH(1, "Español"),
    FRENCH(2, "Français"),
    GERMAN(3, "Deutsch"),
    ITALIAN(4, "Italiano"),
    PORTUGUESE(5, "Português"),
    CHINESE_MANDARIN(6, "中文"),
    KOREAN(7, "한국어"),
    POLISH(8, "Polski"),
    RUSSIAN(9, "Русский"),
    DUTCH(10, "Nederlands"),
    JAPANESE(11, "日本語"),
    SWEDISH(12, "Svenska"),
    UNKNOWN(0x1F, "Unknown");

    private final int value;
    private final String displayName;

    VoicePromptLanguage(int value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    @Keep
    public static VoicePromptLanguage getByValue(int value) {
        return EnumLookup.getEnumByValue(VoicePromptLanguage.class, value, UNKNOWN);
    }

    public static VoicePromptLanguage getVoicePromptLanguageByValue(int value) {
        return getByValue(value);
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }

    /**
     * Position of this language's bit in the supported-languages mask.
     */
    @Keep
    public int adjustedOrdinal() {
        return ordinal();
    }

    public String getDisplayName() {
        return displayName;
    }
}
