/*
 * Wraps a connected-device manager as an Action0 so that doOnUnsubscribe can release that
 * manager's event subscription when the stream is unsubscribed.
 */
package com.tellalin.bmap.ui.connect.base;

import com.tellalin.bmap.rx.BmapManager;

import rx.functions.Action0;

final class ManagerStopAction implements Action0 {

    private final BmapManager.ConnectedDeviceActions manager;

    private ManagerStopAction(BmapManager.ConnectedDeviceActions manager) {
        this.manager = manager;
    }

    static Action0 of(BmapManager.ConnectedDeviceActions manager) {
        return new ManagerStopAction(manager);
    }

    @Override
    public void call() {
        manager.releaseEventSubscription();
    }
}
