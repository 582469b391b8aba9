/*
 * Builds the firmware-update request packets for state query, init, data transfer, synchronize,
 * validate, run and reset, and maps their function codes to enum constants. Every method after
 * getFunctionBlockInfoPacket takes an instanceId and puts it in the packet's deviceId. Numeric
 * fields are packed with ByteBuffer in its default big-endian order. Loading the class registers
 * FirmwareUpdateManager for the block with PacketParserRegistry.
 */
package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapPacket.PacketConfig;
import io.intrepid.bose_bmap.model.BmapPacket.FUNCTION_BLOCK;
import io.intrepid.bose_bmap.model.BmapPacket.OPERATOR;
import io.intrepid.bose_bmap.model.handlers.FirmwareUpdateManager;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.EnumLookup;

import java.nio.ByteBuffer;

public class FirmwareUpdatePackets {

    /**
     * Initialized before the static block, which passes it to FirmwareUpdateManager.create.
     */
    public static final PacketConfig firmwareUpdateBlock = new PacketConfig(FUNCTION_BLOCK.FIRMWARE_UPDATE);

    static {
        loadParser();
    }

    @Keep
    public static void loadParser() {
        PacketParserRegistry.register(FirmwareUpdateManager.create(firmwareUpdateBlock));
    }

    public static BmapPacket getFunctionBlockInfoPacket() {
        return firmwareUpdateBlock.newBuilder().function(FUNCTIONS.FUNCTION_BLOCK_INFO).operator(OPERATOR.GET).build();
    }

    public static BmapPacket getStatePacket(int instanceId) {
        return firmwareUpdateBlock.newBuilder()
                .deviceId(instanceId).function(FUNCTIONS.STATE).operator(OPERATOR.GET).build();
    }

    public static BmapPacket initPacket(int instanceId, boolean single, int timeoutInMs, int mtu, String targetName) {
        // There are 9 fixed bytes: one flag byte plus two 4-byte ints. The name follows with no
        // length prefix and no terminator.
        ByteBuffer buffer = ByteBuffer.allocate(9 + targetName.getBytes().length);
        // single maps to 1, otherwise 0.
        buffer.put((byte)(single ? 1 : 0));
        // Written big-endian, so 5000 ms becomes 00 00 13 88.
        buffer.putInt(timeoutInMs);
        buffer.putInt(mtu);
        // getBytes uses the platform default charset, the same one used for sizing above; a name
        // of "abc" makes a 12-byte payload.
        buffer.put(targetName.getBytes());
        // The buffer is full, so compact moves nothing, and array returns the whole backing array
        // of 9 plus the name bytes.
        byte[] packet = buffer.compact().array();
        return firmwareUpdateBlock.newBuilder().deviceId(instanceId).function(FUNCTIONS.INIT).operator(OPERATOR.START)
                .packet(packet).build();
    }

    public static BmapPacket dataTransferPacket(int instanceId, byte[] bytes) {
        // Firmware bytes are passed through as given; the caller decides the chunk size.
        return firmwareUpdateBlock.newBuilder().deviceId(instanceId).function(FUNCTIONS.DATA_TRANSFER).operator(OPERATOR.START)
                .packet(bytes).build();
    }

    public static BmapPacket synchronizePacket(int instanceId) {
        return firmwareUpdateBlock.newBuilder()
                .deviceId(instanceId).function(FUNCTIONS.SYNCHRONIZE).operator(OPERATOR.GET).build();
    }

    public static BmapPacket validatePacket(int instanceId, int timeout) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        // The payload is the timeout alone, 4 bytes in big-endian order.
        buffer.putInt(timeout);
        byte[] packet = buffer.array();
        return firmwareUpdateBlock.newBuilder().deviceId(instanceId).function(FUNCTIONS.VALIDATE).operator(OPERATOR.START)
                .packet(packet).build();
    }

    public static BmapPacket runPacket(int instanceId) {
        // RUN and RESET send no payload.
        return firmwareUpdateBlock.newBuilder().deviceId(instanceId).function(FUNCTIONS.RUN).operator(OPERATOR.START).build();
    }

    public static BmapPacket resetPacket(int instanceId) {
        return firmwareUpdateBlock.newBuilder().deviceId(instanceId).function(FUNCTIONS.RESET).operator(OPERATOR.START).build();
    }

    public enum FUNCTIONS implements ValueHolder<Byte> {
        UNKNOWN((byte)0x00, -1),
        FUNCTION_BLOCK_INFO((byte)0x00),
        STATE((byte)0x01),
        INIT((byte)0x02),
        DATA_TRANSFER((byte)0x03),
        SYNCHRONIZE((byte)0x04),
        VALIDATE((byte)0x05),
        RUN((byte)0x06),
        RESET((byte)0x07)
        ;

        /**
         * Equals 1. RESET has ordinal 8 and adjusts to 7, its 0x07 code.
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
            // Codes with no constant come back as UNKNOWN.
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
            // Only UNKNOWN throws.
            if (ordinal() < ORDINAL_ADJUSTMENT) {
                throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
            }
            return ordinal() - ORDINAL_ADJUSTMENT;
        }
    }

}
