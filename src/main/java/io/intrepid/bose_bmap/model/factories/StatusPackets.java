/*
 * Builds BMAP request packets for the status function block. A static initializer creates one
 * shared PacketConfig and registers StatusPacketHandler with PacketParserRegistry. Each factory
 * asks that config for a fresh builder, sets a FUNCTIONS code and the GET operator, and builds
 * with no port or payload. None of these factories checks device support before building.
 */
package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.handlers.StatusPacketHandler;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.EnumLookup;

public class StatusPackets {

    /**
     * Shared by every factory here and by the registered handler, so outgoing requests and parsed
     * replies agree on the function block.
     */
    public final static BmapPacket.PacketConfig builder;

    static {
        builder = new BmapPacket.PacketConfig(BmapPacket.FUNCTION_BLOCK.STATUS);
        // Runs only after builder is assigned; otherwise the handler would be created with null.
        loadParser();
    }

    @Keep
    public static void loadParser() {
        PacketParserRegistry.register(StatusPacketHandler.create(builder));
    }

    /**
     * Get informational packet about the Status function block
     *
     * @return The FBlock info packet for Status
     */
    public static BmapPacket getFunctionBlockInfoPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.FUNCTION_BLOCK_INFO)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Query all status information at once.
     *
     * @return The status get packet
     */
    public static BmapPacket getGetAllFunctionsPacket() {
        // Uses GET, not START, to ask for every status value in one request.
        return builder.newBuilder()
                .function(FUNCTIONS.GET_ALL_FUNCTIONS)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Query battery level
     *
     * @return The status get packet
     */
    public static BmapPacket getBatteryLevelPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.BATTERY_LEVEL)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Query aux cable state
     * @return The status aux cable packet
     */
    public static BmapPacket getAuxCableDetectionPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.AUX_CABLE_DETECTION)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Query mic levels. Not implemented; always throws.
     */
    public static BmapPacket getMicLevel() {
        throw new RuntimeException("Not yet implemented.");
    }

    /**
     * Check if device is plugged into charge port
     * @return Get Charger Connection state packet
     */
    public static BmapPacket getChargerConnection() {
        return builder.newBuilder()
                .function(FUNCTIONS.CHARGER_DETECT)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Maps status function names to their one-byte codes for requests and replies.
     */
    public enum FUNCTIONS implements ValueHolder<Byte> {
        /**
         * UNKNOWN reuses code 0 with special -1 and is the fallback getByValue returns when no
         * constant matches.
         */
        UNKNOWN((byte) 0, -1),
        FUNCTION_BLOCK_INFO((byte) 0),
        GET_ALL_FUNCTIONS((byte) 1),
        BATTERY_LEVEL((byte) 2),
        AUX_CABLE_DETECTION((byte) 3),
        MIC_LEVEL((byte) 4),
        CHARGER_DETECT((byte) 5);


        /**
         * Equals 1 because UNKNOWN is declared first, so FUNCTION_BLOCK_INFO adjusts to 0.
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

        @Keep
        public int adjustedOrdinal() {
            // UNKNOWN throws here; CHARGER_DETECT gives 6 - 1 = 5, matching its code.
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
