/*
 * Maps firmware update state codes 0 to 5 to constants running from idle through data transfer,
 * validation and running the update to completion. getByValue falls back to ERROR, the constant
 * for code 0, and the deprecated int lookup just boxes its argument and delegates.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum FirmwareUpdateState implements ValueHolder<Integer> {
    ERROR(0x00),
    IDLE(0x01),
    READY_FOR_DATA_TRANSFER(0x02),
    READY_FOR_VALIDATE(0x03),
    READY_FOR_RUN_UPDATE(0x04),
    UPDATE_COMPLETE(0x05);

    private final int value;

    FirmwareUpdateState(int value) {
        this.value = value;
    }

    @Keep
    public static FirmwareUpdateState getByValue(Integer value) {
        return EnumLookup.getEnumByValue(FirmwareUpdateState.class, value, ERROR);
    }

    @Deprecated
    public static FirmwareUpdateState getFirmwareUpdateStateByValue(int check) {
        return getByValue(check);
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }
}
