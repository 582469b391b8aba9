/*
 * RxJava Action1 that asks BluetoothServiceCore.connectProfile to connect one profile of a
 * BondableDevice and report back through the rx.Emitter it receives as its argument. The device,
 * the int profile id and the profile Class are fixed at creation, so the action can go to an
 * emitter-creating call that supplies only the emitter. An argument that is not an rx.Emitter
 * throws ClassCastException.
 */
package io.intrepid.bose_bmap.service;

final class ProfileConnectAction implements rx.functions.Action1 {
    private final BluetoothServiceCore core;
    private final BluetoothService.BondableDevice device;
    private final int profile;
    private final Class profileClass;

    private ProfileConnectAction(
            BluetoothServiceCore core,
            BluetoothService.BondableDevice device,
            int profile,
            Class profileClass
    ) {
        this.core = core;
        this.device = device;
        this.profile = profile;
        this.profileClass = profileClass;
    }

    public static rx.functions.Action1 create(
            BluetoothServiceCore core, BluetoothService.BondableDevice device, int profile,
            Class profileClass
    ) {
        return new ProfileConnectAction(core, device, profile, profileClass);
    }

    @Override
    public void call(Object o) {
        core.connectProfile(device, profile, profileClass, (rx.Emitter) o);
    }
}
