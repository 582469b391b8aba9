package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.handlers.ProductInfoPacketHandler;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.EnumLookup;

/**
 * Builds request packets for the PRODUCT_INFO function block. Unlike notifications, these builders
 * never check whether the device supports the block.
 */
public class ProductInfoPackets {

    public final static BmapPacket.PacketConfig builder;

    static {
        // The builder must be assigned before loadParser, which passes it to the registered
        // handler.
        builder = new BmapPacket.PacketConfig(BmapPacket.FUNCTION_BLOCK.PRODUCT_INFO);
        loadParser();
    }

    @Keep
    public static void loadParser() {
        PacketParserRegistry.register(ProductInfoPacketHandler.create(builder));
    }

    /**
     * Providing informational packet about product.
     *
     * @return The FBlock info packet for Product Info
     */
    public static BmapPacket getFunctionBlockInfoPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.FUNCTION_BLOCK_INFO)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Reports the currently supported BMAP version of the device.
     *
     * @return Get BMAP version packet
     */
    public static BmapPacket getBmapVersionPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.BMAP_VERSION)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Starts retrieving information for all BMAP function blocks which are currently supported by the device.
     *
     * @return The get all FBlock packet.
     */
    public static BmapPacket getAllFunctionBlocksStartPacket() {
        // START begins the block listing. getAllFunctionsBlocksGetPacket below uses GET on the
        // same function.
        return builder.newBuilder()
                .function(FUNCTIONS.ALL_FUNCTION_BLOCKS)
                .operator(BmapPacket.OPERATOR.START)
                .build();
    }

    /**
     * Gets the list of currently supported Function Blocks.
     *
     * @return The get all FBlock packet.
     */
    public static BmapPacket getAllFunctionBlocksGetPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.ALL_FUNCTION_BLOCKS)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Gets the Product ID and Variant information.
     *
     * @return The Product ID and Variant packet
     */
    public static BmapPacket getProductIdVariantPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.PRODUCT_ID_VARIANT)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Starts receiving information about all the functions.
     *
     * @return The get all functions packet.
     */
    public static BmapPacket getAllFunctionsPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.GET_ALL_FUNCTIONS)
                .operator(BmapPacket.OPERATOR.START)
                .build();
    }

    /**
     * Gets Firmware version information for the Hardware device based on index.
     *
     * @param index Index of firmware version to return, sent as the packet port.
     * @return The firmware version packet.
     */
    public static BmapPacket getFirmwareVersionPacket(int index) {
        // The index travels in the port field, not in the payload.
        return builder.newBuilder()
                .port(index)
                .function(FUNCTIONS.FIRMWARE_VERSION)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Gets the MAC Address of the device.
     *
     * @return The MAC address packet.
     */
    public static BmapPacket getMacAddressPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.MAC_ADDRESS)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Gets the device serial number
     *
     * @return Serial Number packet for index 0
     */
    public static BmapPacket getSerialNumberPacket() {
        // Index 0 is sent as the port.
        return getSerialNumberPacketByIndex(0x00);
    }

    /**
     * Gets the device serial number.
     *
     * @param index Index of serial number to return, sent as the packet port.
     * @return Serial Number packet
     */
    public static BmapPacket getSerialNumberPacketByIndex(int index) {
        return builder.newBuilder()
                .port(index)
                .function(FUNCTIONS.SERIAL_NUMBER)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Gets information about the hardware revision of the device.
     *
     * @return Hardware Revision Packet
     */
    public static BmapPacket getHardwareRevPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.HARDWARE_REVISION)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }

    /**
     * Gets information about the Components of the device.
     *
     * @return Components detail packet
     */
    public static BmapPacket getComponentDevicesPacket() {
        return builder.newBuilder()
                .function(FUNCTIONS.COMPONENT_DEVICES)
                .operator(BmapPacket.OPERATOR.GET)
                .build();
    }


    /**
     * Values skip 8 and 9, so adjustedOrdinal and value differ from HARDWARE_REVISION on.
     * HARDWARE_REVISION has ordinal 9 and adjustedOrdinal 8, but value 10. Use getValue for the
     * wire byte.
     */
    public enum FUNCTIONS implements ValueHolder<Byte> {
        UNKNOWN((byte) 0, -1),
        FUNCTION_BLOCK_INFO((byte) 0),
        BMAP_VERSION((byte) 1),
        ALL_FUNCTION_BLOCKS((byte) 2),
        PRODUCT_ID_VARIANT((byte) 3),
        GET_ALL_FUNCTIONS((byte) 4),
        FIRMWARE_VERSION((byte) 5),
        MAC_ADDRESS((byte) 6),
        SERIAL_NUMBER((byte) 7),
        /**
         * Values 8 and 9 are unused here, so getByValue(8) yields UNKNOWN.
         */
        HARDWARE_REVISION((byte) 10),
        COMPONENT_DEVICES((byte) 11);

        /**
         * This equals 1, the ordinal of FUNCTION_BLOCK_INFO, because UNKNOWN comes first.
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
         * Throws for UNKNOWN, whose ordinal 0 is below the adjustment.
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
