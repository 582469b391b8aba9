/*
 * Names the authentication block's function codes, from key exchange and challenges to activation
 * and reset, as a BmapFunction enum for FUNCTION_BLOCK.AUTHENTICATION, with getByValue turning a
 * received code into a constant.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.utils.EnumLookup;

import spec.BmapFunction;

public enum AuthenticationPackets$FUNCTIONS implements BmapFunction {
    UNKNOWN((byte) 0, -1),
    FUNCTION_BLOCK_INFO((byte) 0),
    GET_ALL((byte) 1),
    ROTATING_PUBLIC_KEY((byte) 2),
    CHALLENGE((byte) 3),
    ECDHE_PUBLIC_KEY((byte) 4),
    GENERATE_CHALLENGE((byte) 5),
    VERIFY_CHALLENGE_RESPONSE((byte) 6),
    PRODUCT_IRK((byte) 7),
    CONDENSED_CHALLENGE((byte) 8),
    /**
     * Byte codes skip 9, 12 to 14 and 18 to 19, so from here on the adjusted ordinal no longer
     * equals the code: CIPHERS is ordinal 10, adjusted 9, code 10.
     */
    CIPHERS((byte) 10),
    PUBLIC_KEY_WITH_CIPHER((byte) 11),
    GENERATE_ACTIVATION_CHALLENGE((byte) 15),
    VERIFY_ACTIVATION_CHALLENGE((byte) 16),
    /**
     * ACTIVATION, ordinal 14, gives adjusted ordinal 13 against code 17, so the two numbers are
     * not interchangeable for any constant past CONDENSED_CHALLENGE.
     */
    ACTIVATION((byte) 17),
    RESET((byte) 20),
    EXTENDED_CHALLENGE((byte) 21),
    GENERATE_FAST_ACTIVATION_CHALLENGE((byte) 22),
    VERIFY_FAST_ACTIVATION_CHALLENGE((byte) 23);

    private static final int functionBlockInfoOrdinal = FUNCTION_BLOCK_INFO.ordinal();
    private final byte value;
    private final int specialCaseType;

    AuthenticationPackets$FUNCTIONS(byte value) {
        this(value, 0);
    }

    AuthenticationPackets$FUNCTIONS(byte value, int specialCaseType) {
        this.value = value;
        this.specialCaseType = specialCaseType;
    }

    @Keep
    public static AuthenticationPackets$FUNCTIONS getByValue(int value) {
        return EnumLookup.lookup(AuthenticationPackets$FUNCTIONS.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public int adjustedOrdinal() {
        // Only UNKNOWN, ordinal 0, fails this test and throws; FUNCTION_BLOCK_INFO yields 0.
        if (ordinal() < functionBlockInfoOrdinal) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        return ordinal() - functionBlockInfoOrdinal;
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return BmapPacket.FUNCTION_BLOCK.AUTHENTICATION;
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
