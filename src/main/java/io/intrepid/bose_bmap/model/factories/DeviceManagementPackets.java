/*
 * Builds device-management request packets and defines the enums used to read and write their
 * codes. The requests cover connecting, disconnecting, removing and listing devices, pairing mode,
 * P2P mode and routing. Every factory starts a builder from deviceManagementBlock, sets a
 * FUNCTIONS constant and an OPERATOR, and attaches a payload where the request carries an address,
 * flag or mode. Loading the class first registers DeviceManagementHandler with
 * PacketParserRegistry. Address payloads put one lead byte ahead of a 6-byte address.
 */
package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapPacket.PacketConfig;
import io.intrepid.bose_bmap.model.BmapPacket.FUNCTION_BLOCK;
import io.intrepid.bose_bmap.model.BmapPacket.OPERATOR;
import io.intrepid.bose_bmap.model.enums.P2PMode;
import io.intrepid.bose_bmap.model.handlers.DeviceManagementHandler;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.EnumLookup;

public class DeviceManagementPackets {

    /**
     * Must come before the static block, so that create receives a non-null config.
     */
    public static final PacketConfig deviceManagementBlock = new PacketConfig(FUNCTION_BLOCK.DEVICE_MANAGEMENT);

    static {
        loadParser();
    }

    @Keep
    public static void loadParser() {
        PacketParserRegistry.register(DeviceManagementHandler.create(deviceManagementBlock));
    }

    public static BmapPacket getFunctionBlockInfoPacket() {
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.FUNCTION_BLOCK_INFO).operator(OPERATOR.GET).build();
    }

    public static BmapPacket connectPacket(byte[] address) {
        // The payload is 7 bytes: a zero lead byte, then the address.
        byte[] packet = new byte[7];
        packet[0] = (byte)(0x00);
        // Copies exactly 6 bytes: a shorter address throws IndexOutOfBoundsException, and any
        // bytes after the sixth are dropped.
        System.arraycopy(address, 0, packet, 1, 6);
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.CONNECT).operator(OPERATOR.START).packet(packet).build();
    }

    public static BmapPacket disconnectPacket(byte[] packet) {
        // The caller's bytes go out as the payload unchanged; this method adds no lead byte and
        // checks no length.
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.DISCONNECT).operator(OPERATOR.START).packet(packet).build();
    }

    public static BmapPacket removeDevicePacket(byte[] packet) {
        // As in disconnectPacket, the payload is whatever the caller built.
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.REMOVE_DEVICE).operator(OPERATOR.START).packet(packet).build();
    }

    public static BmapPacket getListDevicesPacket() {
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.LIST_DEVICES).operator(OPERATOR.GET).build();
    }

    public static BmapPacket getInfoPacket(byte[] packet) {
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.INFO).operator(OPERATOR.GET).packet(packet).build();
    }

    public static BmapPacket getClearDeviceListPacket() {
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.CLEAR_DEVICE_LIST).operator(OPERATOR.START).build();
    }

    public static BmapPacket getPairingModeGetPacket() {
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.PAIRING_MODE).operator(OPERATOR.GET).build();
    }

    public static BmapPacket setPairingModePacket(boolean enable) {
        byte[] packet = new byte[1];
        // true sends 0x01 and false sends 0x00, with START rather than a SET operator.
        packet[0] = (byte)(enable ? 0x01 : 0x00);
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.PAIRING_MODE).operator(OPERATOR.START).packet(packet).build();
    }

    public static BmapPacket getP2PModeGetPacket() {
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.P2P_MODE).operator(OPERATOR.GET).build();
    }

    public static BmapPacket setP2PModePacket(P2PMode p2PMode) {
        byte packet[] = new byte[1];
        // A null mode fails here with NullPointerException, and only the low 8 bits of its value
        // are sent.
        packet[0] = p2PMode.getValue().byteValue();
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.P2P_MODE).operator(OPERATOR.SET_GET).packet(packet).build();
    }

    public static BmapPacket getRoutingGetPacket() {
        return deviceManagementBlock.newBuilder().function(FUNCTIONS.ROUTING).operator(OPERATOR.GET).build();
    }

    public static BmapPacket routedPacket(byte[] packet) {
        // First byte carries the routing flag (bit 1) and the direction (bit 7), followed by the 6-byte address
        byte[] p = new byte[7];
        // Starts from zero so that the two ORs below fully define the byte.
        p[0] = 0;
        p[0] |= 0x02;
        // UP is 1, so 1 << 7 gives 0x80. ORed with 0x02, the lead byte is 0x82, which is -126 as a
        // signed byte.
        p[0] = (byte)(p[0] | (Direction.UP.getValue() << 7));
        // As in connectPacket, the source must hold at least 6 bytes.
        System.arraycopy(packet, 0, p, 1, 6);
        // Unlike the other factories here, this one sets deviceId to 1.
        return deviceManagementBlock.newBuilder().deviceId(1).function(FUNCTIONS.ROUTING).operator(OPERATOR.START).packet(p).build();
    }

    public enum Direction implements ValueHolder<Integer> {
        DOWN(0),
        UP(1),
        ;

        private int value;
        private Direction(int value) {
            this.value = value;
        }

        public static Direction getByValue(int value) {
            // Codes other than 0 and 1 resolve to UP, since this enum has no separate unknown
            // constant.
            return  EnumLookup.getEnumByValue(Direction.class, value, UP);
        }

        @Override
        public Integer getValue() {
            return value;
        }
    }

    public enum ConnectionError implements ValueHolder<Integer> {
        /**
         * The fallback that getByValue returns for any code outside 0 to 3.
         */
        UNKNOWN(-1),
        UNSUPPORTED_CONNECTION_TYPE_MASTER(0),
        UNSUPPORTED_CONNECTION_TYPE_PUPPET(1),
        INCOMPATIBLE_PUPPET_NEEDS_UPDATE(2),
        INCOMPATIBLE_MASTER_NEEDS_UPDATE(3),
        ;

        private int value;

        ConnectionError(int value) {
            this.value = value;
        }

        public static ConnectionError getByValue(int value) {
            return EnumLookup.getEnumByValue(ConnectionError.class, value, UNKNOWN);
        }

        @Override
        public Integer getValue() {
            return value;
        }
    }

    public enum FUNCTIONS implements ValueHolder<Byte> {
        /**
         * Shares 0x00 with FUNCTION_BLOCK_INFO, and only its special value of -1 sets it apart.
         */
        UNKNOWN((byte)0x00, -1),
        FUNCTION_BLOCK_INFO((byte)0x00),
        CONNECT((byte)0x01),
        DISCONNECT((byte)0x02),
        REMOVE_DEVICE((byte)0x03),
        LIST_DEVICES((byte)0x04),
        INFO((byte)0x05),
        EXTENDED_INFO((byte)0x06),
        CLEAR_DEVICE_LIST((byte)0x07),
        PAIRING_MODE((byte)0x08),
        LOCAL_MAC_ADDRESS((byte)0x09),
        PREPARE_P2P((byte)0x0A),
        P2P_MODE((byte)0x0B),
        ROUTING((byte)0x0C),
        ;

        /**
         * Equals 1. ROUTING has ordinal 13 and adjusts to 12, its 0x0C code.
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
