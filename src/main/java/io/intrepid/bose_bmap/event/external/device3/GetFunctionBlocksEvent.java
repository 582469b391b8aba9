/*
 * Event reporting which function blocks a device supports, as a FunctionBlocksBitSet held in a
 * final field and returned by reference.
 */
package io.intrepid.bose_bmap.event.external.device3;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.FunctionBlocksBitSet;

public class GetFunctionBlocksEvent extends BaseExternalEvent implements ExtTag {
    private final FunctionBlocksBitSet supportedFunctionBlocks;

    public GetFunctionBlocksEvent(FunctionBlocksBitSet supportedFunctionBlocks) {
        this.supportedFunctionBlocks = supportedFunctionBlocks;
    }

    public FunctionBlocksBitSet getSupportedFunctionBlocks() {
        return supportedFunctionBlocks;
    }

    @Override
    public String toString() {
        // FunctionBlocksBitSet's own toString decides how the supported blocks appear in this
        // text.
        return "GetFunctionBlocksEvent{" +
                "supportedFunctionBlocks=" + supportedFunctionBlocks +
                '}';
    }
}
