/*
 * Builds outgoing audio-management request packets from one shared PacketConfig and maps function
 * codes to enum constants. Each factory method starts a builder from audioManagementBlock, sets a
 * FUNCTIONS constant and an OPERATOR, adds a payload where needed, and builds. Class
 * initialization registers the block's AudioManagementHandler with PacketParserRegistry before any
 * of these methods can run. FUNCTIONS also gives each real code a zero-based index through
 * adjustedOrdinal.
 */
package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapPacket.PacketConfig;
import io.intrepid.bose_bmap.model.BmapPacket.FUNCTION_BLOCK;
import io.intrepid.bose_bmap.model.BmapPacket.OPERATOR;
import io.intrepid.bose_bmap.model.handlers.AudioManagementHandler;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.BitSetUtils;
import io.intrepid.bose_bmap.utils.EnumLookup;

import java.util.BitSet;

public class AudioManagementPackets {

    /**
     * Declared above the static block, so it is already set when loadParser hands it to the
     * handler; static initializers run in textual order.
     */
    public static final PacketConfig audioManagementBlock = new PacketConfig(FUNCTION_BLOCK.AUDIO_MANAGEMENT);

    static {
        // Runs once, on first use of the class, so every factory below is backed by a registered
        // parser.
        loadParser();
    }

    @Keep
    public static void loadParser() {
        PacketParserRegistry.register(AudioManagementHandler.init(audioManagementBlock));
    }

    public static BmapPacket getFunctionBlockInfoPacket() {
        return audioManagementBlock.newBuilder().function(FUNCTIONS.FUNCTION_BLOCK_INFO).operator(OPERATOR.GET).build();
    }

    public static BmapPacket getSourcePacket() {
        return audioManagementBlock.newBuilder().function(FUNCTIONS.SOURCE).operator(OPERATOR.GET).build();
    }

    public static BmapPacket getControlPacket() {
        return audioManagementBlock.newBuilder().function(FUNCTIONS.CONTROL).operator(OPERATOR.GET).build();
    }

    public static BmapPacket getStatusPacket() {
        return audioManagementBlock.newBuilder().function(FUNCTIONS.STATUS).operator(OPERATOR.GET).build();
    }

    public static BmapPacket getVolumePacket() {
        return audioManagementBlock.newBuilder().function(FUNCTIONS.VOLUME).operator(OPERATOR.GET).build();
    }

    public static BmapPacket setVolumePacket(int percent) {
        // The cast keeps only the low 8 bits and nothing checks the range: 50 gives 0x32, 200
        // gives 0xC8, and 256 wraps to 0x00.
        return audioManagementBlock.newBuilder().function(FUNCTIONS.VOLUME).operator(OPERATOR.SET_GET).packet(new byte[]{(byte) percent}).build();
    }

    public static BmapPacket startNowPlayingPacket() {
        BmapPacket p = audioManagementBlock.newBuilder().function(FUNCTIONS.NOW_PLAYING).operator(OPERATOR.START).build();
        // The built packet is fed to the handler singleton before it is returned; the static block
        // has already run AudioManagementHandler.init by this point.
        AudioManagementHandler.getInstance().handlePacket(p);
        return p;
    }


    public static class BlockBits {

        private BitSet bits;

        public BlockBits(int bits) {
            // Turns the integer's bits into a BitSet through BitSetUtils.
            this.bits = BitSetUtils.intToBitSet(bits);
        }
    }

    public static class BlockMask {

        private BitSet bits;

        public BlockMask(int bits) {
            this.bits = BitSetUtils.intToBitSet(bits);
        }
    }

    public enum FUNCTIONS implements ValueHolder<Byte> {
        /**
         * Shares 0x00 with FUNCTION_BLOCK_INFO and differs only in its special value of -1; which
         * of the two a lookup of 0 returns rests on EnumLookup.
         */
        UNKNOWN((byte)0x00, -1),
        FUNCTION_BLOCK_INFO((byte)0x00),
        SOURCE((byte)0x01),
        GET_ALL((byte)0x02),
        CONTROL((byte)0x03),
        STATUS((byte)0x04),
        VOLUME((byte)0x05),
        NOW_PLAYING((byte)0x06)
        ;

        /**
         * Equals 1 here, the ordinal of the first real function after UNKNOWN.
         */
        private static final int ORDINAL_ADJUSTMENT = FUNCTION_BLOCK_INFO.ordinal();

        private final byte value;
        private final int special;

        @Deprecated
        public static FUNCTIONS getFunctionByValue(int value) {
            return FUNCTIONS.getByValue(value);
        }

        @Keep
        public static FUNCTIONS getByValue(int value) {
            // Any code with no matching constant falls back to UNKNOWN.
            return EnumLookup.getEnumByValue(FUNCTIONS.class, value, UNKNOWN);
        }

        FUNCTIONS(byte value) {
            this(value, 0);
        }

        FUNCTIONS(byte value, int special) {
            this.value = value;
            this.special = special;
        }

        @Override
        @Keep
        public Byte getValue() {
            return value;
        }

        @Keep
        public int getSpecialCaseType() {
            return special;
        }

        @Keep
        public int adjustedOrdinal() {
            // Only UNKNOWN sits below the adjustment, so it alone throws. VOLUME has ordinal 6 and
            // yields 5, which matches its 0x05 code while the constants stay in code order.
            if (ordinal() < ORDINAL_ADJUSTMENT) {
                throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
            }
            return ordinal() - ORDINAL_ADJUSTMENT;
        }
    }
}
