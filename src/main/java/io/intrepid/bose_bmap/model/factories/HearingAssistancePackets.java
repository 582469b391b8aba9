/*
 * Builds request packets for the hearing-assistance function block and registers the block's
 * response handler. Each factory method takes a fresh builder from the shared
 * hearingAssistanceBlock config, sets a FUNCTIONS id and an operator (GET, SET or SET_GET),
 * optionally adds payload bytes, and builds. The static initializer runs loadParser when the class
 * is first initialized, so the handler is registered before any factory here can be called. The
 * nested value classes carry the bytes that become payloads, and Directionality.Settings maps
 * device-reported descriptions to key bytes.
 */
package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.enums.DirectionalityDescriptionType;
import io.intrepid.bose_bmap.model.handlers.HearingAssistanceHandler;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.ByteConverter;
import io.intrepid.bose_bmap.utils.EnumLookup;

import java.util.ArrayList;
import java.util.List;

public class HearingAssistancePackets {
    /**
     * Shared by every factory method and by the handler registered in loadParser. It must stay
     * declared above the static block, because static initializers run in textual order and
     * loadParser would otherwise receive null.
     */
    public static final BmapPacket.PacketConfig hearingAssistanceBlock = new BmapPacket.PacketConfig(BmapPacket.FUNCTION_BLOCK.HEARING_ASSISTANCE);

    @Keep
    public static void loadParser() {
        // The handler is obtained for this same config object, so it is tied to the block whose
        // packets this class builds.
        PacketParserRegistry.register(HearingAssistanceHandler.getOrCreate(hearingAssistanceBlock));
    }

    static {
        // Runs once, when the class is initialized, after hearingAssistanceBlock has been
        // assigned.
        loadParser();
    }

    /**
     * Function ids inside this block. The byte values run 0x00 to 0x14 in declaration order,
     * starting at FUNCTION_BLOCK_INFO, which adjustedOrdinal depends on.
     */
    public enum FUNCTIONS implements ValueHolder<Byte> {
        /**
         * Shares value 0x00 with FUNCTION_BLOCK_INFO but carries special -1; being at ordinal 0,
         * it is the only entry adjustedOrdinal rejects.
         */
        UNKNOWN((byte) 0x00, -1),
        FUNCTION_BLOCK_INFO((byte) 0x00),
        WDRC_BRIEF_UPDATE((byte) 0x01),
        WDRC_INDIVIDUAL_UPDATES((byte) 0x02),
        DIRECTIONALITY((byte) 0x03),
        DIRECTIONALITY_SETTINGS((byte) 0x04),
        NR_CONTROL((byte) 0x05),
        NR_SETTINGS((byte) 0x06),
        MAPPED_SETTINGS_STANDARD_MODE((byte) 0x07),
        WDRC_BAND_DEFS((byte) 0x08),
        EQ_BAND_DEFS((byte) 0x09),
        SUB_PROCESSOR_VERSION((byte) 0x0A),
        MUTING((byte) 0x0B),
        BOOST_EQ((byte) 0x0C),
        LIMITS((byte) 0x0D),
        SUB_PROCESSOR_STATUS((byte) 0x0E),
        MAPPED_SETTINGS_MODE((byte) 0x0F),
        MAPPED_SETTING_OFFSET_CONTROL_MODE((byte) 0x10),
        GLOBAL_MUTE((byte) 0x11),
        ALGORITHM_CONTROL((byte) 0x12),
        LIVE_METRICS((byte) 0x13),
        DOFF_AUTO_OFF_TIME((byte) 0x14);

        private final byte value;
        private final int special;

        /**
         * Equals 1, because only UNKNOWN precedes FUNCTION_BLOCK_INFO; static enum fields are set
         * after the constants exist, so the ordinal is available here.
         */
        private final static int ORDINAL_ADJUSTMENT = FUNCTION_BLOCK_INFO.ordinal();

        /**
         * Regular entries get special case type 0; only UNKNOWN sets a different one.
         */
        FUNCTIONS(byte value) {
            this(value, 0);
        }

        FUNCTIONS(byte value, int special) {
            this.value = value;
            this.special = special;
        }

        @Deprecated
        static public FUNCTIONS getFunctionByValue(int value) {
            return getByValue(value);
        }

        @Keep
        static public FUNCTIONS getByValue(int value) {
            // Any value with no matching entry comes back as UNKNOWN instead of null.
            return EnumLookup.getEnumByValue(FUNCTIONS.class, value, UNKNOWN);
        }

        @Keep
        @Override
        public Byte getValue() {
            return this.value;
        }

        @Keep
        public int getSpecialCaseType() {
            return special;
        }

        @Keep
        public int adjustedOrdinal() {
            // Only UNKNOWN falls below the adjustment. For the rest, the result equals the byte
            // value: DIRECTIONALITY has ordinal 4, so 4 - 1 = 3, matching 0x03; adding an entry
            // out of order would break that match.
            if (ordinal() < ORDINAL_ADJUSTMENT) {
                throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
            }
            return ordinal() - ORDINAL_ADJUSTMENT;
        }
    }

    @Keep
    public static BmapPacket getFunctionBlockInfoPacket() {
        // Plain GET with no payload; the response is interpreted by the handler registered in
        // loadParser.
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.FUNCTION_BLOCK_INFO).operator(BmapPacket.OPERATOR.GET).build();
    }

    @Keep
    public static BmapPacket setAndGetDirectionality(Directionality directionality) {
        // The payload is the single key byte of the given Directionality, whichever way it was
        // obtained.
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.DIRECTIONALITY).operator(BmapPacket.OPERATOR.SET_GET).dataPayload(new byte[]{directionality.key}).build();
    }

    @Keep
    public static BmapPacket getAllDirectionalities() {
        // Requests the available directionality entries, the data a Directionality.Settings list
        // is built from.
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.DIRECTIONALITY_SETTINGS).operator(BmapPacket.OPERATOR.GET).build();
    }

    @Keep
    public static BmapPacket getDirectionality() {
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.DIRECTIONALITY).operator(BmapPacket.OPERATOR.GET).build();
    }

    @Keep
    public static BmapPacket setAndGetMutedEarbuds(MutingSetting mutedState) {
        // One-byte payload taken from the muting setting.
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.MUTING).operator(BmapPacket.OPERATOR.SET_GET).dataPayload(new byte[]{mutedState.payload}).build();
    }

    @Keep
    public static BmapPacket getMutedEarbuds() {
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.MUTING).operator(BmapPacket.OPERATOR.GET).build();
    }

    @Keep
    public static BmapPacket getLimits() {
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.LIMITS).operator(BmapPacket.OPERATOR.GET).build();
    }

    @Keep
    public static BmapPacket setLoudnessMapping(LoudnessMappingSetting newSetting) {
        // Two-byte payload in the order enable value, then level. There is no null check, so
        // newSetting must be non-null.
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.MAPPED_SETTINGS_MODE).operator(BmapPacket.OPERATOR.SET).dataPayload(newSetting.value, newSetting.level).build();

    }

    @Keep
    public static BmapPacket setAndGetLoudnessMapping(LoudnessMappingSetting newSetting) {
        // A null setting turns the request into a plain GET, so one method serves both reading and
        // writing.
        BmapPacket.Builder builder = hearingAssistanceBlock.newBuilder().function(FUNCTIONS.MAPPED_SETTINGS_MODE).operator(newSetting != null ? BmapPacket.OPERATOR.SET_GET : BmapPacket.OPERATOR.GET);

        // The payload is added only for SET_GET; a GET carries no data.
        if (newSetting != null) {
            builder = builder.dataPayload(newSetting.value, newSetting.level);
        }

        return builder.build();
    }

    @Keep
    public static BmapPacket setLoudness(BandOffsetSetting offsetSetting) {
        // The 16-bit frequency becomes two payload bytes, followed by the low and high gain, for
        // four bytes in all. offsetSetting must be non-null here, unlike setAndGetLoudness.
        final byte[] freqHex = ByteConverter.shortToBytes(offsetSetting.frequency);
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.MAPPED_SETTING_OFFSET_CONTROL_MODE).operator(BmapPacket.OPERATOR.SET).dataPayload(
                freqHex[0], freqHex[1],
                offsetSetting.lowGain, offsetSetting.highGain
        ).build();
    }

    @Keep
    public static BmapPacket setAndGetLoudness(BandOffsetSetting offsetSetting) {
        // Stays null only when offsetSetting is null, and then it is never read, because the
        // payload step below is guarded by the same check.
        byte[] freqHex = null;

        if (offsetSetting != null) {
            freqHex = ByteConverter.shortToBytes(offsetSetting.frequency);
        }

        // As in setAndGetLoudnessMapping, a null setting makes this a GET with no payload.
        BmapPacket.Builder builder = hearingAssistanceBlock.newBuilder()
                .function(FUNCTIONS.MAPPED_SETTING_OFFSET_CONTROL_MODE)
                .operator(offsetSetting != null ? BmapPacket.OPERATOR.SET_GET : BmapPacket.OPERATOR.GET);

        if (offsetSetting != null) {
            builder = builder.dataPayload(freqHex[0], freqHex[1], offsetSetting.lowGain, offsetSetting.highGain);
        }

        return builder.build();
    }

    @Keep
    public static BmapPacket getGlobalMute() {
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.GLOBAL_MUTE).operator(BmapPacket.OPERATOR.GET).build();
    }

    @Keep
    public static BmapPacket setAndGetGlobalMute(boolean enableGlobalMute) {
        // true is sent as 0x01 and false as 0x00.
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.GLOBAL_MUTE).operator(BmapPacket.OPERATOR.SET_GET).dataPayload(new byte[]{(byte) (enableGlobalMute ? 0x01 : 0x00)}).build();
    }

    @Keep
    public static BmapPacket getBoostEq() {
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.BOOST_EQ).operator(BmapPacket.OPERATOR.GET).build();
    }

    @Keep
    public static BmapPacket setAndGetBoostEq(BoostEqSetting boostEqSetting) {
        // One-byte payload taken from the BoostEqSetting.
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.BOOST_EQ).operator(BmapPacket.OPERATOR.SET_GET).
                dataPayload(new byte[]{boostEqSetting.payload}).build();
    }

    @Keep
    public static BmapPacket setAndGetAlgorithmControlEnabled(AlgorithmControlPayload algorithmPayload) {
        // Sends whatever array the AlgorithmControlPayload holds, at whatever length it has.
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.ALGORITHM_CONTROL).operator(BmapPacket.OPERATOR.SET_GET).
                dataPayload(algorithmPayload.getPayload()).build();
    }

    @Keep
    public static BmapPacket getAlgorithmControlEnabled() {
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.ALGORITHM_CONTROL).operator(BmapPacket.OPERATOR.GET).build();
    }

    @Keep
    public static BmapPacket getLiveMetrics() {
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.LIVE_METRICS).operator(BmapPacket.OPERATOR.GET).build();
    }


    @Keep
    public static BmapPacket setDoffAutoOffTime(int minutes) {
        // The cast keeps only the low 8 bits: 300 minutes is sent as 300 - 256 = 44, and 200
        // becomes the byte -56, whose unsigned value is 200.
        byte[] packetValue = {(byte) minutes};
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.DOFF_AUTO_OFF_TIME).operator(BmapPacket.OPERATOR.SET).dataPayload(packetValue).build();
    }

    @Keep
    public static BmapPacket setAndGetDoffAutoOffTime(int minutes) {
        // Same one-byte truncation as setDoffAutoOffTime, but it asks for the value back.
        byte[] packetValue = {(byte) minutes};
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.DOFF_AUTO_OFF_TIME).operator(BmapPacket.OPERATOR.SET_GET).dataPayload(packetValue).build();
    }

    @Keep
    public static BmapPacket getDoffAutoOffTime() {
        return hearingAssistanceBlock.newBuilder().function(FUNCTIONS.DOFF_AUTO_OFF_TIME).operator(BmapPacket.OPERATOR.GET).build();
    }


    /**
     * A directionality mode identified by its key byte. The description is optional display text
     * that is ignored by equals and hashCode, so a bare key and a described Settings entry with
     * the same key compare equal.
     */
    @Keep
    public static class Directionality {
        /**
         * Built without descriptions; pass them through Settings.update to get the described entry
         * for the same key.
         */
        public static final Directionality EVERYWHERE = get((byte) 0x00);
        public static final Directionality HYPER = get((byte) 0x01);
        public static final Directionality FRONT = get((byte) 0x02);
        public static final Directionality FOCUSED = get((byte) 0x03);

        final byte key;
        final String description;

        /**
         * The lookup matches descriptions ignoring case, so description must be non-null. If
         * nothing matches, the result has key -1 and keeps the caller's description.
         */
        public static Directionality get(Settings settings, String description) {
            final Directionality directionality = settings.get(description);
            if (directionality == null) {
                return new Directionality((byte) -1, description);
            } else {
                return directionality;
            }
        }

        /**
         * If the key is outside the settings list, the result keeps the key and has a null
         * description.
         */
        public static Directionality get(Settings settings, byte key) {
            final Directionality directionality = settings.get(key);
            if (directionality == null) {
                return new Directionality(key, null);
            } else {
                return directionality;
            }
        }

        public static Directionality get(byte key) {
            return new Directionality(key, null);
        }

        Directionality(byte key, String description) {
            this.key = key;
            this.description = description;
        }

        public byte get() {
            return key;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Directionality && key == ((Directionality) o).key; // note we don't care about description
        }

        @Override
        public int hashCode() {
            // Using the key alone keeps hashCode consistent with equals.
            return key; // note we don't care about description
        }

        @Override
        public String toString() {
            // Prints the key and description, for example "[2=null]" for FRONT.
            return "[" + key + "=" + description + "]";
        }

        @Keep
        public static class Settings {
            private final List<Directionality> availableDirectionalities = new ArrayList<>();
            private final DirectionalityDescriptionType descriptionType;

            public Settings(DirectionalityDescriptionType descriptionType, List<String> directionalityDescriptions) {
                this.descriptionType = descriptionType;

                // Each description gets its index as its key: for ["Everywhere", "Front"], the
                // keys are 0 and 1.
                for (int i = 0; i < directionalityDescriptions.size(); ++i) {
                    this.availableDirectionalities.add(new Directionality((byte) i, directionalityDescriptions.get(i)));
                }
            }

            public DirectionalityDescriptionType getDescriptionType() {
                return descriptionType;
            }

            /**
             * Swaps a bare key for the described entry with that key. For example, FRONT (key 2,
             * no description) becomes the entry at index 2; out-of-range keys return the argument
             * unchanged.
             */
            public Directionality update(Directionality directionality) {
                final Directionality availableDirectionality = get(directionality.key);

                return availableDirectionality == null ? directionality : availableDirectionality;
            }

            Directionality get(String description) {
                // Linear scan. If two descriptions match ignoring case, the first one in the list
                // wins.
                for (int i = 0, m = availableDirectionalities.size(); i < m; ++i) {
                    final Directionality directionality = availableDirectionalities.get(i);
                    if (description.equalsIgnoreCase(directionality.description)) {
                        return directionality;
                    }
                }

                return null;
            }

            // Returns null for keys outside the available list
            Directionality get(byte key) {
                // Because key equals index, this range check is all that is needed before indexing
                // the list directly.
                if (key < 0 || key >= availableDirectionalities.size()) {
                    return null;
                }
                return availableDirectionalities.get(key);
            }

            @Override
            public String toString() {
                return availableDirectionalities.toString();
            }
        }
    }

    /**
     * Wraps the single payload byte for MUTING requests. of always creates a new instance, and
     * equals is not overridden, so compare getPayload() values rather than references.
     */
    public static class MutingSetting {
        public static final MutingSetting ZERO = MutingSetting.of((byte) 0x00);
        public static final MutingSetting ONE = MutingSetting.of((byte) 0x01);
        public static final MutingSetting TWO = MutingSetting.of((byte) 0x02);
        public static final MutingSetting THREE = MutingSetting.of((byte) 0x03);

        final byte payload;

        MutingSetting(byte payload) {
            this.payload = payload;
        }

        public static MutingSetting of(byte payload) {
            return new MutingSetting(payload);
        }

        public byte getPayload() {
            return payload;
        }
    }


    public static class BandOffsetSetting {
        public final short frequency;
        public final byte lowGain;
        public final byte highGain;

        /**
         * The gains are narrowed to bytes, so values outside -128 to 127 wrap; for example, 130
         * becomes -126.
         */
        public BandOffsetSetting(short frequency, int lowGain, int highGain) {
            this.frequency = frequency;
            this.lowGain = (byte) lowGain;
            this.highGain = (byte) highGain;
        }

        @Override
        public String toString() {
            return (Short.toString(frequency) + "+(" + Byte.toString(lowGain) + "," + Byte.toString(highGain));
        }
    }

    public static class LoudnessMappingSetting {

        /**
         * The enable flag value; isEnabled compares value against it.
         */
        private static byte ENABLED_VALUE = 0x01;

        private final byte value;
        public final byte level;

        public LoudnessMappingSetting(int value, int level) {
            this.value = (byte) value;
            this.level = (byte) level;
        }

        /**
         * Creates an enabled setting with value 0x01 at the given level.
         */
        public LoudnessMappingSetting(int level) {
            this(ENABLED_VALUE, level);
        }

        public boolean isEnabled() {
            return value == ENABLED_VALUE;
        }

        @Override
        public String toString() {
            // Prints only the level; the enable flag does not appear.
            return Byte.toString(level);
        }

    }

    public static class ChannelMapping {
        public final byte sourceLow;
        public final byte targetLow;
        public final byte sourceHigh;
        public final byte targetHigh;

        /**
         * Each int is narrowed to a byte, so only the low 8 bits of each argument are kept.
         */
        public ChannelMapping(int low1, int low2, int high1, int high2) {
            this.sourceLow = (byte) low1;
            this.targetLow = (byte) low2;
            this.sourceHigh = (byte) high1;
            this.targetHigh = (byte) high2;
        }

        @Override
        public String toString() {
            // Prints only the low source-to-target pair; the high pair is omitted.
            return "(" + Byte.toString(sourceLow) + "->" + Byte.toString(targetLow) + ")";
        }
    }

    /**
     * Wraps the one-byte payload for BOOST_EQ requests and, like MutingSetting, has reference
     * equality.
     */
    public static class BoostEqSetting {
        public static final BoostEqSetting ZERO = BoostEqSetting.of((byte) 0x00);
        public static final BoostEqSetting ONE = BoostEqSetting.of((byte) 0x01);
        public static final BoostEqSetting TWO = BoostEqSetting.of((byte) 0x02);

        final byte payload;

        BoostEqSetting(byte payload) {
            this.payload = payload;
        }

        public static BoostEqSetting of(byte payload) {
            return new BoostEqSetting(payload);
        }

        public byte getPayload() {
            return payload;
        }
    }

    public static class AlgorithmControlPayload {
        /**
         * The array is stored and returned by reference, so changes made to it after construction
         * appear in later packets.
         */
        final byte[] payload;

        public AlgorithmControlPayload(byte[] payload) {
            this.payload = payload;
        }

        public byte[] getPayload() {
            return payload;
        }
    }

    public static class LiveMetricsData {
        /**
         * Raw bytes kept by reference, with no parsing; getLiveMetricsData hands back the same
         * array.
         */
        final byte[] liveMetricsData;

        public LiveMetricsData(byte[] liveMetricsData) {
            this.liveMetricsData = liveMetricsData;
        }

        public byte[] getLiveMetricsData() {
            return liveMetricsData;
        }
    }
}
