/*
 * Enumerates the device management block's function codes, covering connection, pairing, device
 * listing and peer-to-peer routing, as a BmapFunction for FUNCTION_BLOCK.DEVICE_MANAGEMENT, with
 * getByValue mapping a byte back to a constant.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import spec.BmapFunction;

public enum DeviceManagementPackets$FUNCTIONS implements BmapFunction {
    /**
     * Placed first so its ordinal 0 falls below FUNCTION_BLOCK_INFO; it shares code 0 but is
     * marked by special case -1.
     */
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    CONNECT((byte) 1),
    DISCONNECT((byte) 2),
    REMOVE_DEVICE((byte) 3),
    LIST_DEVICES((byte) 4),
    INFO((byte) 5),
    EXTENDED_INFO((byte) 6),
    CLEAR_DEVICE_LIST((byte) 7),
    PAIRING_MODE((byte) 8),
    APP_ADDRESS((byte) 9),
    PREPARE_P2P((byte) 10),
    P2P_MODE((byte) 11),
    ROUTING((byte) 12);

    /**
     * Static enum fields are set after all constants are built, so this can read
     * FUNCTION_BLOCK_INFO.ordinal(), which is 1, but constructors cannot use it.
     */
    private static final int functionBlockInfoOrdinal = FUNCTION_BLOCK_INFO.ordinal();
    private final byte value;
    private final int specialCaseType;

    DeviceManagementPackets$FUNCTIONS(byte value) {
        this(value, 0);
    }

    DeviceManagementPackets$FUNCTIONS(byte value, int specialCaseType) {
        this.value = value;
        this.specialCaseType = specialCaseType;
    }

    @Keep
    public static DeviceManagementPackets$FUNCTIONS getByValue(int value) {
        return EnumLookup.lookup(DeviceManagementPackets$FUNCTIONS.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public int adjustedOrdinal() {
        if (ordinal() < functionBlockInfoOrdinal) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        // ROUTING, ordinal 13, gives 12, matching its code since codes 1 to 12 run without gaps.
        return ordinal() - functionBlockInfoOrdinal;
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.DEVICE_MANAGEMENT;
    }

    @Override
    @Keep
    public int getSpecialCaseType() {
        return this.specialCaseType;
    }

    @Override
    @Keep
    public Byte getValue() {
        return this.value;
    }
}
