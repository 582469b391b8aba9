/*
 * Wraps ModelSync.pending in a Callable, so ModelManager.sync can fetch the remote records on the
 * io scheduler.
 */
package com.tellalin.bmap.rx.mode;

import java.util.concurrent.Callable;

final class SyncPendingCallable implements Callable {
    private final ModelSync syncTask;

    private SyncPendingCallable(ModelSync syncTask) {
        this.syncTask = syncTask;
    }

    static Callable of(ModelSync syncTask) {
        return new SyncPendingCallable(syncTask);
    }

    @Override
    public Object call() {
        // A null result makes merge return null, so sync stores nothing.
        return syncTask.pending();
    }
}
