package io.intrepid.bose_bmap.model.base;

import io.intrepid.bose_bmap.event.internal.StatusEvent;

/**
 * Receives StatusEvent instances through onEvent. start and stop are its lifecycle hooks.
 */
public interface BmapEventListener {
    void start();

    void onEvent(StatusEvent event);

    void stop();
}
