/*
 * Builds BMAP request packets for the notification function block and checks first whether the
 * connected device can serve them. A static initializer creates one shared PacketConfig and
 * registers NotificationPacketHandler with PacketParserRegistry. Each public factory asks that
 * config for a new builder, sets a FUNCTIONS code and an operator, and builds. Before building,
 * the factories read the active connected device from BmapConnection. When there is no device, or
 * it lacks support, they return an UnsupportedBmapPacket describing the refused call instead of a
 * request.
 */
package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.FunctionBlocksBitSet;
import io.intrepid.bose_bmap.model.UnsupportedBmapPacket;
import io.intrepid.bose_bmap.model.Version;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.NotificationBitmask;
import io.intrepid.bose_bmap.model.handlers.NotificationPacketHandler;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.BitSetUtils;
import io.intrepid.bose_bmap.utils.ByteArrayUtils;
import io.intrepid.bose_bmap.utils.ByteConverter;
import io.intrepid.bose_bmap.utils.EnumLookup;

import java.util.ArrayList;
import java.util.List;

public class NotificationPackets {

    /**
     * Shared by every factory here and handed to the registered handler, so requests and parsed
     * replies use the same function block configuration.
     */
    public final static BmapPacket.PacketConfig builder;
    static {
        builder = new BmapPacket.PacketConfig(BmapPacket.FUNCTION_BLOCK.NOTIFICATION);
        // Must run after builder is assigned; calling it earlier would pass null to
        // NotificationPacketHandler.create.
        loadParser();
    }

    @Keep
    public static void loadParser() {
        PacketParserRegistry.register(NotificationPacketHandler.create(builder));
    }

    public static boolean isNotSupported() {
        // The device is looked up on each call, so the answer follows whichever device is
        // connected at that moment.
        ConnectedBoseDevice device = BmapConnection.getActiveConnectedDevice();
        //noinspection SimplifiableIfStatement
        if (device == null) {
            // With no connected device, every guarded factory returns an UnsupportedBmapPacket.
            return true;
        }
        // Because && binds tighter than ||, this is true when the notification block itself is
        // unsupported, or when the device is a FLURRY and compareVersion of its firmware against
        // 1.1.5 returns anything other than 1.
        return isBlockNotSupported(BmapPacket.FUNCTION_BLOCK.NOTIFICATION)
                || device.getBoseProductId() == BoseProductId.FLURRY
                    && new Version(device.getCurrentFirmwareVersion()).compareVersion(new Version(1, 1, 5)) != 1;
    }

    private static boolean isBlockNotSupported(BmapPacket.FUNCTION_BLOCK block) {
        ConnectedBoseDevice device = BmapConnection.getActiveConnectedDevice();
        //noinspection SimplifiableIfStatement
        if (device == null || device.getSupportedFunctionBlocks() == null) {
            // A device whose supported block set is still null is treated the same as one that
            // supports no blocks.
            return true;
        }
        return !device.getSupportedFunctionBlocks().supports(block);
    }

    /**
     * Reports NOTIFICATIONS_NOT_SUPPORTED for a refused notification function, with the given name
     * placed in the message.
     */
    private static BmapPacket functionNotSupportedPacket(String functionName) {
        return new UnsupportedBmapPacket(String.format(
                "The firmware of this device does not support the Notifications FBLock function '%s'",
                functionName),
                UnsupportedBmapPacket.UnsupportedCode.NOTIFICATIONS_NOT_SUPPORTED);
    }

    /**
     * Reports FBLOCK_NOT_SUPPORTED and names both the block that stopped the call and the calling
     * function.
     */
    private static BmapPacket blockNotSupportedPacket(BmapPacket.FUNCTION_BLOCK block, String functionName) {
        return new UnsupportedBmapPacket(String.format(
                "The firmware of this device does not support the FBlock for '%s', Notification call for function '%s' " +
                        "failed. If this function took multiple blocks, the call may have terminated before all could be set.",
                block.toString(), functionName),
                UnsupportedBmapPacket.UnsupportedCode.FBLOCK_NOT_SUPPORTED);
    }

    /**
     * Get informational packet about notifications function block.
     *
     * @return The FBlock info packet for Notification, {@link UnsupportedBmapPacket} if not supported.
     */
    public static BmapPacket getFunctionBlockInfoPacket() {
        if (isNotSupported()) { return functionNotSupportedPacket("getFunctionBlockInfoPacket"); }
        return builder.newBuilder()
                .function(FUNCTIONS.FUNCTION_BLOCK_INFO)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Sets or gets notification data for device based on zero or more function blocks.
     *
     * @param index Function index number, sent as the packet port
     * @param updatePeriod Value sent ahead of the function block bit vector
     * @param notifyBlock One or more notification blocks to begin receiving events from
     *
     * @return The Notification byFBlock set-get packet, {@link UnsupportedBmapPacket} if not supported.
     */
    public static BmapPacket setByFunctionBlockPacket(int index, NotificationBitmask updatePeriod, BmapPacket.FUNCTION_BLOCK... notifyBlock) {
        if (isNotSupported()) { return functionNotSupportedPacket("setGetByFunctionBlockPacket"); }

        FunctionBlocksBitSet.MutableFunctionBlocksBitSet bitVector = new FunctionBlocksBitSet.MutableFunctionBlocksBitSet();
        // Blocks are checked in argument order, and the first one the device does not support ends
        // the call with an UnsupportedBmapPacket naming it; no request is built. A duplicate block
        // just sets the same bit again.
        for(BmapPacket.FUNCTION_BLOCK b: notifyBlock) {
            if (isBlockNotSupported(b)) {
                return blockNotSupportedPacket(b, "setGetByFunctionBlockPacket");
            }
            bitVector.setBit(b);
        }

        List<Byte> bytes = new ArrayList<>();

        // Payload layout: one update period byte, then the function block bit vector.
        bytes.add(updatePeriod.getValue());

        byte[] vectorBytes = bitVector.toByteArray();
        // With no blocks given the vector is empty, so padLeft is called with length 2 and fill 0,
        // giving a payload such as [period, 0, 0].
        if (vectorBytes.length == 0) {
            vectorBytes = ByteConverter.padLeft(new byte[0], 2, (byte) 0);
        } else {
            // Otherwise the bit set is folded into a long and written by longToBytes using the
            // byte count toByteArray produced, so the payload is one byte longer than that count.
            vectorBytes = ByteConverter.longToBytes(BitSetUtils.bitSetToLong(bitVector.getBitSet()), vectorBytes.length);
        }
        for(Byte b: vectorBytes) {
            bytes.add(b);
        }

        // The index travels as the packet port, not in the payload.
        return builder.newBuilder()
                .function(FUNCTIONS.BY_FBLOCK)
                .operator(BmapPacket.OPERATOR.SET_GET)
                .port(index)
                .packet(ByteArrayUtils.toPrimitiveBytes(bytes.toArray(new Byte[bytes.size()])))
                .build();
    }

    /**
     * Gets a list of Notify Function blocks and timing values, per index.
     *
     * @return The Notification byFBlock get packet, {@link UnsupportedBmapPacket} if not supported.
     */
    public static BmapPacket getByFunctionBlockPacket() {
        if (isNotSupported()) { return functionNotSupportedPacket("getByFunctionBlockPacket"); }
        return builder.newBuilder()
                .function(FUNCTIONS.BY_FBLOCK)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }


    /**
     * Maps notification function names to the one-byte function codes used in requests and
     * replies.
     */
    public enum FUNCTIONS implements ValueHolder<Byte> {
        /**
         * UNKNOWN shares code 0 with FUNCTION_BLOCK_INFO but is marked by special -1; getByValue
         * returns it as the fallback when EnumLookup finds no match.
         */
        UNKNOWN((byte) 0, -1),
        FUNCTION_BLOCK_INFO((byte) 0),
        RESET((byte) 1),
        BY_FBLOCK((byte) 2),
        BY_FUNCTION((byte) 3),
        PERIODIC((byte) 4);

        /**
         * Equals 1 because UNKNOWN is declared first, so adjusted ordinals start at 0 with
         * FUNCTION_BLOCK_INFO.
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
            // UNKNOWN has ordinal 0, below the adjustment, so it throws; BY_FBLOCK gives 3 - 1 =
            // 2, matching its code.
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
