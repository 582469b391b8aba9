/*
 * Links the function-block reply to the device-detail requests. The handler stores an instance as
 * its pending callback, and accept casts the received value to FunctionBlocksBitSet and passes it
 * to that handler's requestDeviceDetails.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.commands.callbacks.ValueConsumer;
import io.intrepid.bose_bmap.model.FunctionBlocksBitSet;

final class ConnectionSetupCallback implements ValueConsumer {

    private final ProductInfoPacketHandler owner;

    private ConnectionSetupCallback(ProductInfoPacketHandler owner) {
        this.owner = owner;
    }

    public static ValueConsumer create(ProductInfoPacketHandler owner) {
        return new ConnectionSetupCallback(owner);
    }

    @Override
    public void accept(Object fBlocks) {
        owner.requestDeviceDetails((FunctionBlocksBitSet) fBlocks);
    }
}
