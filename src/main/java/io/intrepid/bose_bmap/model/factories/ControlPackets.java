/*
 * Builds control-block request packets and maps control function codes to enum constants. Every
 * factory starts from controlBlock, sets a FUNCTIONS constant and an OPERATOR, and builds with no
 * payload. Loading the class registers a ChirpHandler for the block with PacketParserRegistry.
 */
package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapPacket.PacketConfig;
import io.intrepid.bose_bmap.model.BmapPacket.FUNCTION_BLOCK;
import io.intrepid.bose_bmap.model.BmapPacket.OPERATOR;
import io.intrepid.bose_bmap.model.handlers.ChirpHandler;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.EnumLookup;

public class ControlPackets {

    /**
     * Must be initialized before the static block below, which hands it to ChirpHandler.init.
     */
    public static final PacketConfig controlBlock = new PacketConfig(FUNCTION_BLOCK.CONTROL);

    static {
        loadParser();
    }

    @Keep
    public static void loadParser() {
        PacketParserRegistry.register(ChirpHandler.init(controlBlock));
    }

    public static BmapPacket getFunctionBlockInfoPacket() {
        return controlBlock.newBuilder().function(FUNCTIONS.FUNCTION_BLOCK_INFO).operator(OPERATOR.GET).build();
    }

    public static BmapPacket getGetAllFunctionsPacket() {
        // Asks for all functions with START rather than GET.
        return controlBlock.newBuilder().function(FUNCTIONS.GET_ALL).operator(OPERATOR.START).build();
    }

    public static BmapPacket getChirpInfoPacket() {
        return controlBlock.newBuilder().function(FUNCTIONS.CHIRP).operator(OPERATOR.GET).build();
    }

    public enum FUNCTIONS implements ValueHolder<Byte> {
        UNKNOWN((byte)0x00, -1),
        FUNCTION_BLOCK_INFO((byte)0x00),
        GET_ALL((byte)0x01),
        CHIRP((byte)0x02),
        ;

        /**
         * Equals 1, because UNKNOWN takes ordinal 0.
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
            // Codes with no match resolve to UNKNOWN.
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
            // UNKNOWN is the only constant that throws here. CHIRP has ordinal 3 and yields 2,
            // equal to its 0x02 code.
            if (ordinal() < ORDINAL_ADJUSTMENT) {
                throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
            }
            return ordinal() - ORDINAL_ADJUSTMENT;
        }
    }

}
