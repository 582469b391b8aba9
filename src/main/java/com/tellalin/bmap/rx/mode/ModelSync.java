package com.tellalin.bmap.rx.mode;

import java.util.Collection;
import java.util.List;

/**
 * Model syncer used by {@link ModelManager#sync()}.
 */
public abstract class ModelSync<M extends Record<M>> {

    /**
     * Defaults to false, so ModelManager.canSync() reports false unless a subclass overrides this.
     */
    public boolean hasMore() {
        return false;
    }

    /**
     * Get the list of records to merge with the stored records during a sync.
     *
     * @return a list of records, or null if not able to work at the moment.
     */
    public abstract List<M> pending();

    /**
     * Handle the merged records of a sync.
     *
     * @param response the merged records.
     * @return true if the merged records should be stored locally, false to drop the sync result.
     */
    public abstract boolean upload(Collection<M> response);

    /**
     * The merged records of a sync are ready.
     * <br>
     * This is not called when there is a sync error.
     */
    public void onComplete() {}

    /**
     * A syncing error has occurred.
     *
     * @param throwable the error
     */
    public void onError(Throwable throwable) { }
}
