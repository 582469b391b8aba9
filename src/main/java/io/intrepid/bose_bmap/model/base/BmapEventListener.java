package io.intrepid.bose_bmap.model.base;

import io.intrepid.bose_bmap.event.internal.StatusEvent;

/**
 * Receives StatusEvent instances through onEvent. reset drops its pending work; restart drops it
 * and starts its work again.
 */
public interface BmapEventListener {
    void reset();

    void onEvent(StatusEvent event);

    void restart();
}
