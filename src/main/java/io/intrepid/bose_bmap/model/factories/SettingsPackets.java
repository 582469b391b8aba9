package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.enums.AnrMode;
import io.intrepid.bose_bmap.model.enums.VoicePromptLanguage;
import io.intrepid.bose_bmap.model.handlers.SettingsPacketHandler;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.BitSetUtils;
import io.intrepid.bose_bmap.utils.EnumLookup;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Builds request packets for the SETTINGS function block. Setters use SET_GET with a one-byte or
 * string payload.
 */
public class SettingsPackets {

    public final static BmapPacket.PacketConfig builder;

    static {
        // The builder must be assigned before loadParser, which passes it to the registered
        // handler.
        builder = new BmapPacket.PacketConfig(BmapPacket.FUNCTION_BLOCK.SETTINGS);
        loadParser();
    }

    @Keep
    public static void loadParser() {
        PacketParserRegistry.register(SettingsPacketHandler.create(builder));
    }

    /**
     * Providing informational packet about the Settings function block.
     *
     * @return The info packet for Settings
     */
    public static BmapPacket getFunctionBlockInfoPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.FUNCTION_BLOCK_INFO)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Starts retrieving all settings of the device.
     *
     * @return The get all settings packet.
     */
    public static BmapPacket getGetAllPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.GET_ALL)
                .operator(BmapPacket.OPERATOR.START)
                .build();
    }

    /**
     * Gets the product name (String) set by the user.
     *
     * @return The product name get packet.
     */
    public static BmapPacket getProductNameGetPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.PRODUCT_NAME)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Query CNC level
     *
     * @return The settings get packet
     */
    public static BmapPacket getCncPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.CNC)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Change CNC level
     *
     * @param level Level to be set
     * @return The settings change packet
     */
    public static BmapPacket setCncPacket(int level) {
        // The cast keeps only the low 8 bits, so 256 is sent as 0 and 200 as byte 0xC8 (-56). No
        // range check is made.
        byte[] byteArray = new byte[]{(byte) level};
        return builder.newBuilder()
                .function(FUNCTIONS.CNC)
                .operator(BmapPacket.OPERATOR.SET_GET)
                .packet(byteArray)
                .build();
    }

    /**
     * Change Product name
     *
     * @param productName user assigned product name, sent as UTF-8
     * @return The settings change packet
     */
    public static BmapPacket setProductNamePacket(String productName) {
        // A null name throws NullPointerException. An empty name sends an empty payload.
        // Multi-byte characters make the payload longer than the character count.
        return builder.newBuilder()
                .function(FUNCTIONS.PRODUCT_NAME)
                .operator(BmapPacket.OPERATOR.SET_GET)
                .packet(productName.getBytes(Charset.forName("UTF-8")))
                .build();
    }

    /**
     * Returns the voice prompts settings.
     *
     * @return The voice prompts get packet
     */
    public static BmapPacket getVoicePromptsGetPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.VOICE_PROMPTS)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Updates the status of the voice prompts and the language activated.
     * The enabled flag is sent in bit 5, the language value in the lower 5 bits.
     * @param enabled - true to enable, false to disable
     * @param language - Possible values {@link VoicePromptLanguage}
     * @return The voice prompts change packet
     */
    public static BmapPacket setVoicePromptsPacket(boolean enabled, VoicePromptLanguage language) {
        // The language value is masked to 0–31, so higher bits are dropped silently. Enabled sets
        // bit 5 (0x20). For example, language value 3 enabled gives 0x23 (35), and disabled gives
        // 0x03.
        byte param = (byte) ((language.getValue() & 0x1F) | (enabled ? (1 << 5) : (0 << 5)));
        byte[] byteArray = new byte[]{param};
        return builder.newBuilder()
                .function(FUNCTIONS.VOICE_PROMPTS)
                .operator(BmapPacket.OPERATOR.SET_GET)
                .packet(byteArray)
                .build();
    }

    /**
     * Gets the standby timer setting.
     *
     * @return The standby timer get packet
     */
    public static BmapPacket getStandbyTimerGetPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.STANDBY_TIMER)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Sets the standby timer.
     *
     * @param value - standby timer value
     * @return The standby timer set packet
     */
    public static BmapPacket setStandbyTimerPacket(int value) {
        // Truncated to the low 8 bits like the other one-byte setters, for example 300 becomes 44.
        byte[] byteArray = new byte[]{(byte) value};
        return builder.newBuilder()
                .function(FUNCTIONS.STANDBY_TIMER)
                .operator(BmapPacket.OPERATOR.SET_GET)
                .packet(byteArray)
                .build();
    }

    /**
     * Gets the bass control level
     *
     * @return The Bass Control Level get packet
     */
    public static BmapPacket getBassControlGetPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.BASS_CONTROL)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Sets the bass control level
     *
     * @param level Bass level to be set
     * @return The Bass Control Level set packet
     */
    public static BmapPacket setBassControlPacket(int level) {
        // Truncated to the low 8 bits, so negative levels are sent in two's complement, for
        // example -1 becomes 0xFF.
        byte[] byteArray = new byte[]{(byte) level};
        return builder.newBuilder()
                .function(FUNCTIONS.BASS_CONTROL)
                .operator(BmapPacket.OPERATOR.SET_GET)
                .packet(byteArray)
                .build();
    }

    /**
     * Gets the ANR setting.
     *
     * @return The ANR level get packet
     */
    public static BmapPacket getAnrGetPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.ANR)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Sets the ANR mode
     *
     * @param mode The ANR mode
     * @return The ANR level set packet
     */
    public static BmapPacket setAnrPacket(int mode) {
        // Truncated to the low 8 bits.
        byte[] byteArray = new byte[]{(byte) mode};
        return builder.newBuilder()
                .function(FUNCTIONS.ANR)
                .operator(BmapPacket.OPERATOR.SET_GET)
                .packet(byteArray)
                .build();
    }

    /**
     * Gets the alert mode enabled or disabled.
     *
     * @return The alerts get packet
     */
    public static BmapPacket getAlertsGetPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.ALERTS)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Get the multi-button mapping and feature assignment
     *
     * @return The Multi-button get packet
     */
    public static BmapPacket getButtonGetPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.BUTTONS)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Gets the multi-point mode enabled or disabled.
     *
     * @return The Multipoint get packet
     */
    public static BmapPacket getMultiPointGetPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.MULTIPOINT)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Sets the multi-point mode enabled or disabled.
     *
     * @param enabled Multi-point state to be set
     * @return The Multi-point set packet
     */
    public static BmapPacket setMultiPointPacket(boolean enabled) {
        byte[] byteArray = new byte[]{enabled ? (byte)1 : (byte)0};
        return builder.newBuilder()
                .function(FUNCTIONS.MULTIPOINT)
                .operator(BmapPacket.OPERATOR.SET_GET)
                .packet(byteArray)
                .build();
    }

    /**
     * This class is used to manage the supported ANR modes.
     **/
    public static class SupportedAnrModes {
        /**
         * Bit n is set when the ANR mode with value n is supported.
         */
        private BitSet modes;

        public boolean isModeSupported(AnrMode anrMode) {
            return modes.get(anrMode.getValue());
        }

        public SupportedAnrModes(byte[] bits) {
            this.modes = BitSetUtils.bytesToBitSet(bits);
        }

        /**
         * Scans only up to the highest set bit, so an all-zero bit set gives an empty list.
         */
        public List<AnrMode> getSupportedAnrModes() {
            List<AnrMode> anrModes = new ArrayList<>();
            for (int i = 0; i < modes.length(); i++) {
                AnrMode anrMode = AnrMode.getByValue(i);
                if (isModeSupported(anrMode)) {
                    anrModes.add(anrMode);
                }
            }
            return anrModes;
        }
    }

    /**
     * This class is used to manage the supported voice prompt languages.
     **/
    public static class SupportedVoicePromptLanguages implements Serializable {
        /**
         * Bit n is tested at the language's adjustedOrdinal, not its value.
         */
        private BitSet languages;

        public boolean isLanguageSupported(VoicePromptLanguage language) {
            return languages.get(language.adjustedOrdinal());
        }

        public SupportedVoicePromptLanguages(int bits) {
            this.languages = BitSetUtils.intToBitSet(bits);
        }

        public List<VoicePromptLanguage> getListSupportedLanguages() {
            List<VoicePromptLanguage> languages = new ArrayList<>();
            // Bounded by the highest set bit plus one. With no bits set, the list is empty.
            for (int i = 0; i < this.languages.length(); i++) {
                VoicePromptLanguage language = VoicePromptLanguage.getByValue(i);
                if (isLanguageSupported(language)) {
                    languages.add(language);
                }
            }
            return languages;
        }
    }

    /**
     * Values run 0–10 without gaps, so adjustedOrdinal equals value for every constant except
     * UNKNOWN, for example MULTIPOINT has ordinal 11, adjustedOrdinal 10 and value 10.
     */
    public enum FUNCTIONS implements ValueHolder<Byte> {
        UNKNOWN((byte) 0, -1),
        FUNCTION_BLOCK_INFO((byte) 0),
        GET_ALL((byte) 1),
        PRODUCT_NAME((byte) 2),
        VOICE_PROMPTS((byte) 3),
        STANDBY_TIMER((byte) 4),
        CNC((byte) 5),
        ANR((byte) 6),
        BASS_CONTROL((byte) 7),
        ALERTS((byte) 8),
        BUTTONS((byte) 9),
        MULTIPOINT((byte) 10);


        /**
         * This equals 1, because UNKNOWN comes before FUNCTION_BLOCK_INFO.
         */
        private static final int ORDINAL_ADJUSTMENT = FUNCTIONS.FUNCTION_BLOCK_INFO.ordinal();
        private final byte value;
        private final int special;

        @Deprecated
        public static FUNCTIONS getFunctionByValue(int value) {
            return getByValue(value);
        }

        @Keep
        public static FUNCTIONS getByValue(int value) {
            return EnumLookup.getEnumByValue(FUNCTIONS.class, value, UNKNOWN);
        }

        @Keep
        @Override
        public Byte getValue() {
            return value;
        }

        @Keep
        public int getSpecialCaseType() {
            return special;
        }

        /**
         * Throws for UNKNOWN.
         */
        @Keep
        public int adjustedOrdinal() {
            if (ordinal() < ORDINAL_ADJUSTMENT)
                throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
            return ordinal() - ORDINAL_ADJUSTMENT;
        }


        FUNCTIONS(byte value) {
            this(value, 0);
        }

        FUNCTIONS(byte value, int special) {
            this.value = value;
            this.special = special;
        }


    }
}
