/*
 * Maps the firmware transfer state integer, covering idle, data transfer, validation and
 * run-update stages, onto constants and back.
 */
package com.tellalin.bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.utils.EnumLookup;
import io.intrepid.bose_bmap.c.parsers.ValueHolder;

/**
 * FirmwareTransfer state.
 */
public enum FirmwareTransferState implements ValueHolder<Integer> {

    ERROR(0x0),
    IDLE(0x1),
    READY_FOR_DATA_TRANSFER(0x2),
    READY_FOR_VALIDATE(0x3),
    READY_FOR_RUN_UPDATE(0x4),
    VALIDATE_PENDING(0x5);

    private final int value;

    FirmwareTransferState(int value) {
        this.value = value;
    }

    @Keep
    public static FirmwareTransferState getByValue(Integer value) {
        // ERROR is both code 0 and the fallback passed to the lookup.
        return EnumLookup.getEnumByValue(FirmwareTransferState.class, value, ERROR);
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }

}
