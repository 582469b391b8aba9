/*
 * Builds request packets for the voice personal assistant function block, and registers that
 * block's response handler when the class is first initialized. Every builder starts from the
 * shared vpaBuilder config. Each factory method sets a function code and an operator, and one of
 * them also adds a one-byte payload. The nested enum maps function codes to constants, and two
 * BitSet wrappers turn response bytes into sets of supported assistants or wake-up words.
 */
package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.enums.VoicePersonalAssistant;
import io.intrepid.bose_bmap.model.enums.WakeUpWord;
import io.intrepid.bose_bmap.model.handlers.VoicePersonalAssistantPacketHandler;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.BitSetUtils;
import io.intrepid.bose_bmap.utils.EnumLookup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class VoicePersonalAssistantPackets {

    /**
     * Shared by every factory method here and by the handler registered in loadParser, so all of
     * them target the same function block.
     */
    public static final BmapPacket.PacketConfig vpaBuilder = new BmapPacket.PacketConfig(BmapPacket.FUNCTION_BLOCK.VPA);

    @Keep
    public static void loadParser() {
        PacketParserRegistry.register(VoicePersonalAssistantPacketHandler.create(vpaBuilder));
    }

    static {
        // Runs once when the class is initialized, so the handler is registered before any packet
        // from this class can be built.
        loadParser();
    }

    public static BmapPacket getFunctionBlockInfoPacket() {
        return vpaBuilder.newBuilder().function(FUNCTIONS.FUNCTION_BLOCK_INFO).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getGetAllPacket() {
        // Unlike the other queries, this request uses the START operator rather than GET.
        return vpaBuilder.newBuilder().function(FUNCTIONS.GET_ALL).operator(BmapPacket.OPERATOR.START).build();
    }

    public static BmapPacket getSupportedVoicePersonalAssistantsPacket() {
        return vpaBuilder.newBuilder().function(FUNCTIONS.SUPPORTED_VPAS).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getSetSupportedVpasPacket(VoicePersonalAssistant comp) {
        // The payload is exactly one byte: the selected assistant's value.
        byte[] data = new byte[]{comp.getValue()};
        return vpaBuilder.newBuilder().function(FUNCTIONS.SUPPORTED_VPAS).operator(BmapPacket.OPERATOR.SET_GET).dataPayload(data).build();
    }

    public static BmapPacket getWakeUpWordPacket() {
        return vpaBuilder.newBuilder().function(FUNCTIONS.WAKE_UP_WORD).operator(BmapPacket.OPERATOR.GET).build();
    }


    public enum FUNCTIONS implements ValueHolder<Byte> {
        /**
         * Shares code 0x00 with FUNCTION_BLOCK_INFO but is marked with special value -1.
         * getByValue returns it as the fallback.
         */
        UNKNOWN((byte) 0x00, -1),
        FUNCTION_BLOCK_INFO((byte) 0x00),
        GET_ALL((byte) 0x01),
        SUPPORTED_VPAS((byte) 0x02),
        TRIGGERED((byte) 0x03),
        WAKE_UP_WORD((byte) 0x04);


        /**
         * Equals 1 because FUNCTION_BLOCK_INFO is the second constant, so UNKNOWN is the only
         * constant below the adjustment.
         */
        private static final int ORDINAL_ADJUSTMENT = FUNCTION_BLOCK_INFO.ordinal();

        private final byte value;
        private final int special;

        FUNCTIONS(byte v) {
            this(v, 0);
        }

        FUNCTIONS(byte v, int s) {
            value = v;
            special = s;
        }

        @Deprecated
        public static FUNCTIONS getFunctionByValue(int index) {
            return getByValue(index);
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

        public int getSpecialCaseType() {
            return special;
        }

        /**
         * Example: WAKE_UP_WORD has ordinal 5, and 5 - 1 gives 4, which matches its 0x04 code.
         * UNKNOWN has ordinal 0, which is below the adjustment, so the call throws.
         */
        public int adjustedOrdinal() {
            if (ordinal() < ORDINAL_ADJUSTMENT) {
                throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
            }

            return ordinal() - ORDINAL_ADJUSTMENT;
        }
    }

    public static class SupportedVpaSet implements Serializable {
        private BitSet supportedBits;

        public SupportedVpaSet(byte[] data) {
            supportedBits = BitSetUtils.bytesToBitSet(data);
        }

        public boolean isSupported(VoicePersonalAssistant comp) {
            // The assistant's value is used directly as the bit index into the decoded mask.
            return supportedBits.get(comp.getValue());
        }

        public List<VoicePersonalAssistant> getListSupportedVpas() {
            List<VoicePersonalAssistant> ids = new ArrayList<>();
            // length() is one past the highest set bit, so the scan ends at the last supported
            // index. An empty mask yields an empty list.
            for (int i = 0; i < supportedBits.length(); i++) {
                VoicePersonalAssistant id = VoicePersonalAssistant.getByValue(i);
                if (isSupported(id)) {
                    ids.add(id);
                }
            }
            return ids;
        }
    }

    public static class SupportedWakeUpWordSet implements Serializable {
        private BitSet supportedBits;

        public SupportedWakeUpWordSet(byte[] data) {
            this.supportedBits = BitSetUtils.bytesToBitSet(data);
        }

        public boolean isSupported(WakeUpWord comp) {
            return supportedBits.get(comp.getValue());
        }

        public List<WakeUpWord> getListSupportedWakeUpWords() {
            List<WakeUpWord> ids = new ArrayList<>();
            for (int i = 0; i < supportedBits.length(); i++) {
                // Wake-up words use the same scan as assistants: each bit index is mapped to a
                // constant, then checked against the mask.
                WakeUpWord id = WakeUpWord.getByValue(i);
                if (isSupported(id)) {
                    ids.add(id);
                }
            }
            return ids;
        }
    }
}
