/*
 * Builds data-collection request packets for pausing, clearing and fetching records, and maps
 * their function codes to enum constants. Each method takes a fresh builder from
 * dataCollectionBlock, sets the function and operator, adds a one-byte payload where a value is
 * sent, and builds. Class initialization first registers DataCollectionHandler for the block.
 * FUNCTIONS keeps UNKNOWN ahead of the real codes so that adjustedOrdinal lines up with them.
 */
package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapPacket.PacketConfig;
import io.intrepid.bose_bmap.model.BmapPacket.OPERATOR;
import io.intrepid.bose_bmap.model.handlers.DataCollectionHandler;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.EnumLookup;

public class DataCollectionPackets {

    /**
     * Set before the static block runs, since static initializers run in textual order.
     */
    public static final PacketConfig dataCollectionBlock = new PacketConfig(BmapPacket.FUNCTION_BLOCK.DATA_COLLECTION);

    static {
        loadParser();
    }

    @Keep
    public static void loadParser() {
        PacketParserRegistry.register(DataCollectionHandler.init(dataCollectionBlock));
    }

    @Keep
    public static BmapPacket getFunctionBlockInfoPacket() {
        return dataCollectionBlock.newBuilder().function(FUNCTIONS.FUNCTION_BLOCK_INFO).operator(OPERATOR.GET).build();
    }

    @Keep
    public static BmapPacket setDataCollectionPause(byte pause) {
        // Sends the pause byte as given with SET; setAndGetDataCollectionPause differs only in
        // asking for SET_GET.
        return dataCollectionBlock.newBuilder().function(FUNCTIONS.PAUSE).operator(OPERATOR.SET).packet(new byte[]{pause}).build();
    }

    @Keep
    public static BmapPacket setAndGetDataCollectionPause(byte pause) {
        return dataCollectionBlock.newBuilder().function(FUNCTIONS.PAUSE).operator(OPERATOR.SET_GET).packet(new byte[]{pause}).build();
    }

    @Keep
    public static BmapPacket getDataCollectionPause() {
        return dataCollectionBlock.newBuilder().function(FUNCTIONS.PAUSE).operator(OPERATOR.GET).build();
    }

    @Keep
    public static BmapPacket startDataCollectionClear() {
        // Clears with START and no payload.
        return dataCollectionBlock.newBuilder().function(FUNCTIONS.CLEAR).operator(OPERATOR.START).build();
    }

    @Keep
    public static BmapPacket startAndGetDataCollectionRecords() {
        // Requests records with START and no payload.
        return dataCollectionBlock.newBuilder().function(FUNCTIONS.RECORDS).operator(OPERATOR.START).build();
    }

    public enum FUNCTIONS implements ValueHolder<Byte> {
        UNKNOWN((byte)0x00, -1),
        FUNCTION_BLOCK_INFO((byte)0x00),
        GET_ALL((byte)0x01),
        RECORDS((byte)0x02),
        PAUSE((byte)0x03),
        CLEAR((byte)0x04),
        ;

        /**
         * Equals 1, so CLEAR (ordinal 5) maps to 4 and RECORDS (ordinal 3) maps to 2, the same as
         * their codes.
         */
        private static final int ORDINAL_ADJUSTMENT = FUNCTION_BLOCK_INFO.ordinal();

        private final byte value;
        private final int special;

        @Keep
        public static FUNCTIONS getByValue(int value) {
            // Falls back to UNKNOWN for codes with no constant; this enum has no deprecated alias
            // for this method.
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
            // Throws only for UNKNOWN, the one constant before FUNCTION_BLOCK_INFO.
            if (ordinal() < ORDINAL_ADJUSTMENT) {
                throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
            }
            return ordinal() - ORDINAL_ADJUSTMENT;
        }
    }

}
