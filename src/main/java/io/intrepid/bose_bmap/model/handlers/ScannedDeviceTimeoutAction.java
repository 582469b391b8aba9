/*
 * Callback for the handler's 10-second connection timer. It holds the handler and the scanned
 * device being connected. When the timer emits, call ignores the emitted value and reports a
 * connection timeout for that device.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.model.ScannedDevice;

import rx.functions.Action1;

final class ScannedDeviceTimeoutAction implements Action1 {

    private final ProductInfoPacketHandler owner;
    private final ScannedDevice device;

    private ScannedDeviceTimeoutAction(ProductInfoPacketHandler owner, ScannedDevice device) {
        this.owner = owner;
        this.device = device;
    }

    public static Action1 create(ProductInfoPacketHandler owner, ScannedDevice device) {
        return new ScannedDeviceTimeoutAction(owner, device);
    }

    @Override
    public void call(Object o) {
        owner.reportConnectionTimeout(device);
    }
}
