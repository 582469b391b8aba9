/*
 * Registers its bus observer on start and unregisters it on stop before the base stop runs. It
 * also exposes a stream of only FilteredEvent and ScanStartedEvent objects from that bus.
 */
package com.tellalin.bmap.ui.hearing;

import com.tellalin.bmap.rx.bus.BusEventObserver;

import io.intrepid.bose_bmap.event.external.scan.ScanStartedEvent;
import io.intrepid.bose_bmap.event.external.filtered.FilteredEvent;

import rx.Observable;

public abstract class RxPresenter extends DefaultPresenter {

    protected BusEventObserver subscriptions = new BusEventObserver();

    @Override
    public void start() {
        super.start();
        subscriptions.register();
    }

    @Override
    public void stop() {
        subscriptions.unregister();
        super.stop();
    }

    /**
     * Any other event type reaching the observer is dropped by the instanceof filter.
     */
    public Observable<Object> observeFilteredEvents() {
        return subscriptions.observeEvents()
                .filter(o -> o instanceof FilteredEvent ||
                                o instanceof ScanStartedEvent);
    }
}
