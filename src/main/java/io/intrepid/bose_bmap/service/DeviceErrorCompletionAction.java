/*
 * Ends the bond-wait step of a connection chain: any posted DeviceErrorEvent completes the chain's
 * emitter. BluetoothServiceCore registers it before creating the bond and unregisters it when the
 * chain ends.
 */
package io.intrepid.bose_bmap.service;

import io.intrepid.bose_bmap.event.internal.DeviceErrorEvent;

import org.greenrobot.eventbus.Subscribe;

import rx.Emitter;
import rx.functions.Action1;

class DeviceErrorCompletionAction implements Action1<DeviceErrorEvent> {

    final BluetoothServiceCore serviceCore;
    final Emitter subscriber;

    DeviceErrorCompletionAction(BluetoothServiceCore serviceCore, Emitter subscriber) {

        this.serviceCore = serviceCore;
        this.subscriber = subscriber;
    }

    @Override
    @Subscribe
    public void call (DeviceErrorEvent event) {
        subscriber.onCompleted();
    }

}
