package com.tellalin.bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.utils.EnumLookup;
import io.intrepid.bose_bmap.c.parsers.ValueHolder;

/**
 * Cipher type values.
 */

public enum CipherType implements ValueHolder<Byte> {

    /**
     * UNKNOWN must stay before NONE because adjustedOrdinal() counts from NONE's position.
     */
    UNKNOWN, // Special case value used when the value retrieved doesn't correspond to a known value
    NONE((byte) 0x00),
    AES_256_CBC_HMAC_SHA256((byte) 0x01);

    private static final int specificationBase = NONE.ordinal();

    private final Byte byteValue;

    CipherType() {
        this.byteValue = null;
    }

    CipherType(byte value) {
        this.byteValue = value;
    }

    /**
     * UNKNOWN is passed as the fallback constant. There is no int overload here.
     */
    public static CipherType getByValue(byte value) {
        return EnumLookup.getEnumByValue(CipherType.class, value, UNKNOWN);
    }

    /**
     * Ordinal relative to the first specification value.
     * Throws for special case values.
     *
     * @return ordinal (according to spec's value) - 1 for normal values.
     */
    @Keep
    public int adjustedOrdinal() {
        // UNKNOWN throws. NONE gives 0 and AES_256_CBC_HMAC_SHA256 gives 1, matching their byte
        // values.
        if (ordinal() < specificationBase) {
            throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
        }
        return ordinal() - specificationBase;
    }

    @Override
    public Byte getValue() {
        return byteValue;
    }

}
