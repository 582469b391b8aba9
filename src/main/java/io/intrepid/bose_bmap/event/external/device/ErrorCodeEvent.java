/*
 * Event carrying one int error code. Any int value is accepted and returned unchanged, with no
 * range check.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class ErrorCodeEvent extends BaseExternalEvent implements ExtTag {

    private int errorCode;

    public ErrorCodeEvent(int errorCode){
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
