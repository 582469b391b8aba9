/*
 * Tracks the active Bmap device for a view and reports it to subclasses through the
 * onDeviceConnected and onDeviceDisconnected hooks. start() builds a fresh subscription set,
 * registers the view, enables scanning when no device is connected, listens for connect and
 * disconnect bus events and then takes any device already connected; stop() tears this down.
 * Subclasses add their own subscriptions only after super.start() has created the set.
 */
package com.tellalin.bmap.rx;

import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.disconnect.DisconnectedDeviceEvent;
import io.intrepid.bose_bmap.model.BmapConnection;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ConnectedDevicePresenter<H extends ConnectedDevicePresenter.ConnectedDeviceView> {

    protected final BmapManager manager;
    protected BmapManager.HearingAssistanceActions connectedDevice;
    protected final H view;

    protected ConnectedDevicePresenter(H view) {
        this.view = view;
        this.manager = BmapManager.get();
    }

    public void start() {
        // Recreated on every start because stop() unsubscribes the old set and nulls it.
        subscriptions = new CompositeSubscription();
        view.registerManager(manager);
        if (!isDeviceConnected()) {
            manager.setScanEnabled(true);
        }

        subscriptions.add(manager.observeType(BoseDeviceConnectedEvent.class).subscribe(connectedEvent -> connect(true)));
        subscriptions.add(manager.observeType(DisconnectedDeviceEvent.class).subscribe(disconnectedEvent -> dropDevice()));
        initObservable();
        // Runs after initObservable, so a device taken here nulls the fresh observable and
        // observeDevice falls back to Observable.just; without setup it takes a device only if the
        // library already reports one connected.
        connect(false);
    }

    public void stop() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions.clear();
            subscriptions = null;
        }
        // The device is dropped after the bus subscriptions are gone, and then any observer still
        // waiting in observeDevice is completed without a value.
        dropDevice();
        releaseSubscriber();
        view.unregisterManager(manager);
    }

    protected CompositeSubscription subscriptions;

    public String getDeviceName() {
        return connectedDevice != null ? connectedDevice.getCurrentName() : "";
    }

    // Takes the active device once one is connected; a connection event forces the lookup.
    private void connect(boolean setup) {
        if ((setup || isDeviceConnected()) && connectedDevice == null) {
            connectedDevice = (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
            if (connectedDevice != null) {
                resetDevice();
            }
            // Called even when the lookup returned null, so subclass hooks see a null
            // connectedDevice in that case.
            onDeviceConnected();
        }
    }

    public void disconnect() {
        dropDevice();
    }

    // Private, so that a subclass's own disconnect() (e.g. an "update now" action) is not what the
    // base runs on a disconnect event or on stop.
    private void dropDevice() {
        if (connectedDevice != null) {
            connectedDevice.releaseEventSubscription();
            connectedDevice = null;
            onDeviceDisconnected();
        }
    }

    private Observable<ConnectedDevicePresenter<H>> deviceObservable;
    private Emitter<ConnectedDevicePresenter<H>> deviceSubscriber;

    protected Observable<ConnectedDevicePresenter<H>> observeDevice() {
        // Returns null before start() or after a taken device is dropped, because resetDevice
        // clears deviceObservable and nothing rebuilds it until the next start().
        return connectedDevice == null ? deviceObservable : Observable.just(this);
    }

    private void initObservable() {
        deviceObservable = Observable.create(subscriber -> {
            // Shares the presenter lock with resetDevice and releaseSubscriber, so a subscriber
            // either sees the device at once or is stored before resetDevice can fire it.
            synchronized (this) {
                if (connectedDevice != null) {
                    subscriber.onNext(this);
                    subscriber.onCompleted();
                } else {
                    this.deviceSubscriber = subscriber;
                }
            }
        }, Emitter.BackpressureMode.DROP);
        deviceObservable = deviceObservable.subscribeOn(Schedulers.computation()).share();
    }

    private synchronized void releaseSubscriber() {
        if (deviceSubscriber != null) {
            deviceSubscriber.onCompleted();
            deviceSubscriber = null;
        }
    }

    /**
     * Returns true only when a waiting observer was handed this presenter.
     */
    public synchronized boolean resetDevice() {
        boolean fired = false;
        if (deviceSubscriber != null) {
            deviceSubscriber.onNext(this);
            deviceSubscriber.onCompleted();
            deviceSubscriber = null;
            fired = true;
        }
        deviceObservable = null;
        return fired;
    }

    protected void onDeviceConnected() {

    }

    protected void onDeviceDisconnected() {

    }

    protected final boolean isDeviceConnected() {
        // Asks the library rather than connectedDevice, so it can be true before connect() has
        // taken the device.
        return BmapConnection.getActiveConnectedDevice() != null;
    }

    public interface ConnectedDeviceView {
        void registerManager(BmapManager manager);

        void removeTask(Runnable task);

        void postTaskDelayed(Runnable task, long delay);

        void unregisterManager(BmapManager manager);
    }
}
