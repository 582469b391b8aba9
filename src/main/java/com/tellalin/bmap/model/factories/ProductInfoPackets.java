/*
 * Builds request packets for the product-info function block and lists that block's function
 * codes. A shared builder factory fixed to PRODUCT_INFO hands out a fresh builder for each call.
 * Each static method sets a function from FUNCTIONS and an operator, and an index for firmware
 * version and serial number, then builds the packet. Most requests use GET, while
 * GET_ALL_FUNCTIONS and the start variant of ALL_FUNCTION_BLOCKS use START. loadParser installs a
 * parser made from the same builder factory into a named holder.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.model.ParserRegistry;
import com.tellalin.bmap.model.parsers.ParserFactory;
import com.tellalin.bmap.utils.EnumLookup;

import enums.BmapFunction;
import parsing.ParserHolder;

public class ProductInfoPackets {
    /**
     * Shared by every packet method and by loadParser; as a single static final instance, it sets
     * the function block once for all of them.
     */
    public static final BmapPacket.BmapPacketBuilderFactory builder = new BmapPacket.BmapPacketBuilderFactory(BmapPacket.FUNCTION_BLOCK.PRODUCT_INFO);

    public enum FUNCTIONS implements BmapFunction {
        /**
         * UNKNOWN and FUNCTION_BLOCK_INFO both carry code 0, and UNKNOWN is told apart by its
         * special-case type of -1.
         */
        UNKNOWN((byte) 0, -1),
        FUNCTION_BLOCK_INFO((byte) 0),
        BMAP_VERSION((byte) 1),
        ALL_FUNCTION_BLOCKS((byte) 2),
        PRODUCT_ID_VARIANT((byte) 3),
        GET_ALL_FUNCTIONS((byte) 4),
        FIRMWARE_VERSION((byte) 5),
        MAC_ADDRESS((byte) 6),
        SERIAL_NUMBER((byte) 7),
        DATE_OF_MANUFACTURE((byte) 8),
        BOARD_SERIAL_NUMBER((byte) 9),
        HARDWARE_REVISION((byte) 10),
        COMPONENT_DEVICES((byte) 11),
        GUID((byte) 12),
        /**
         * Codes jump from 12 to 16 and then to 19, so from here the adjusted ordinal stops
         * matching the code: ordinal 14 minus base 1 gives 13, not 16.
         */
        UNIFIED_COMMUNICATIONS_CONFIG((byte) 16),
        PEER_ID((byte) 19);
        
        private final int specialCaseType;
        private final byte value;
        /**
         * Ordinal 1, since UNKNOWN is declared first.
         */
        private static final int baseOrdinal = FUNCTION_BLOCK_INFO.ordinal();

        FUNCTIONS(byte b) {
            this(b, 0);
        }

        FUNCTIONS(byte b, int i) {
            this.value = b;
            this.specialCaseType = i;
        }

        @Keep
        public static FUNCTIONS getByValue(int i) {
            // UNKNOWN is supplied as the default to EnumLookup; codes 13 to 15, 17 and 18 have no
            // constant here.
            return EnumLookup.fromValue(FUNCTIONS.class, i, UNKNOWN);
        }

        @Override
        @Keep
        public int adjustedOrdinal() {
            // Only constants from FUNCTION_BLOCK_INFO onward pass; UNKNOWN, at ordinal 0, reaches
            // the throw.
            if (ordinal() >= baseOrdinal) {
                return ordinal() - baseOrdinal;
            }
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }

        @Override
        public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
            return BmapPacket.FUNCTION_BLOCK.PRODUCT_INFO;
        }

        @Override
        @Keep
        public int getSpecialCaseType() {
            return this.specialCaseType;
        }

        @Override
        @Keep
        public Byte getValue() {
            return Byte.valueOf(this.value);
        }
    }

    public static BmapPacket getBmapVersionPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.BMAP_VERSION).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getComponentDevicesPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.COMPONENT_DEVICES).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getDateOfManufacturePacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.DATE_OF_MANUFACTURE).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    /**
     * The index i is set before the function and the operator, and it is not checked here, so any
     * int goes to the builder.
     */
    public static BmapPacket getFirmwareVersionPacket(int i) {
        return builder.newBuilder().setIndex(i).setFunction(FUNCTIONS.FIRMWARE_VERSION).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getFunctionBlockInfoPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.FUNCTION_BLOCK_INFO).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getGuidPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.GUID).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getHardwareRevPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.HARDWARE_REVISION).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getMacAddressPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.MAC_ADDRESS).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getPeerIdPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.PEER_ID).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getProductIdVariantPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.PRODUCT_ID_VARIANT).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    /**
     * Asks for index 0 through the indexed overload below.
     */
    public static BmapPacket getSerialNumberPacket() {
        return getSerialNumberPacket(0);
    }

    /**
     * Looks up the holder by the name str and does nothing when none is returned. A true z
     * installs a primary parser and a false z a secondary one, each built by ParserFactory from
     * str and the shared builder factory.
     */
    @Keep
    public static void loadParser(String str, boolean z) {
        ParserHolder holder = ParserRegistry.getParserHolder(str);
        if (holder != null) {
            if (z) {
                holder.setPrimaryParser(ParserFactory.createPrimaryParser(str, builder));
            } else {
                holder.setSecondaryParser(ParserFactory.createSecondaryParser(str, builder));
            }
        }
    }

    public static BmapPacket getSerialNumberPacket(int i) {
        return builder.newBuilder().setIndex(i).setFunction(FUNCTIONS.SERIAL_NUMBER).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    /**
     * Uses the same function as getAllFunctionBlocksGetPacket, but with START in place of GET.
     */
    public static BmapPacket getAllFunctionBlocksStartPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.ALL_FUNCTION_BLOCKS).setOperator(BmapPacket.OPERATOR.START).build();
    }

    public static BmapPacket getUnifiedCommunicationsConfigPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.UNIFIED_COMMUNICATIONS_CONFIG).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getAllFunctionBlocksGetPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.ALL_FUNCTION_BLOCKS).setOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getAllFunctionsPacket() {
        return builder.newBuilder().setFunction(FUNCTIONS.GET_ALL_FUNCTIONS).setOperator(BmapPacket.OPERATOR.START).build();
    }
}
