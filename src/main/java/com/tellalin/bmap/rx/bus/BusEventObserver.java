/*
 * Bridges an EventBus to an RxJava Observable: while registered, the @Subscribe methods forward
 * location enabled/disabled and scan started/stopped events to the emitter of the latest
 * observeEvents() subscriber. Events that arrive before anyone subscribes are dropped. The
 * no-argument constructor uses the library's normal bus.
 */
package com.tellalin.bmap.rx.bus;

import io.intrepid.bose_bmap.event.BusManager;
import io.intrepid.bose_bmap.event.external.location.LocationDisabledEvent;
import io.intrepid.bose_bmap.event.external.location.LocationEnabledEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanStartedEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanStoppedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Emitter;
import rx.Observable;

public class BusEventObserver {
    private final EventBus bus;
    private Emitter<Object> emitter;

    public BusEventObserver() {
        this(BusManager.getInstance().getNormalBus());
    }

    public BusEventObserver(EventBus bus) {
        this.bus = bus;
    }

    public Observable<Object> observeEvents() {
        // Each subscription overwrites the stored emitter, so only the most recent subscriber
        // receives events.
        return Observable.create(emitter -> this.emitter = emitter, Emitter.BackpressureMode.DROP);
    }

    public void register() {
        // The isRegistered checks make repeated register or unregister calls no-ops.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    public void unregister() {
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    @Subscribe
    public void onLocationEnabledEvent(LocationEnabledEvent event) {
        if (emitter != null) {
            emitter.onNext(event);
        }
    }

    @Subscribe
    public void onLocationDisabledEvent(LocationDisabledEvent event) {
        if (emitter != null) {
            emitter.onNext(event);
        }
    }

    @Subscribe
    public void onBluetoothEnabledEvent(ScanStoppedEvent event) {
        if (emitter != null) {
            emitter.onNext(event);
        }
    }

    @Subscribe
    public void onBluetoothDisabledEvent(ScanStartedEvent event) {
        if (emitter != null) {
            emitter.onNext(event);
        }
    }
}
