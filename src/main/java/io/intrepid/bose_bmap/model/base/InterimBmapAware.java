/*
 * Lets a model receive an InterimBmapProvider, which supplies the device command interface, the
 * Android Context, an event poster and the index-file configuration for it to use.
 */
package io.intrepid.bose_bmap.model.base;

import android.content.Context;

import io.intrepid.bose_bmap.commands.DeviceApi;
import io.intrepid.bose_bmap.event.BusManager;
import io.intrepid.bose_bmap.model.enums.IndexFileConfiguration;

public interface InterimBmapAware {
    void setInterimBmapInterface(InterimBmapProvider provider);

    interface InterimBmapProvider {
        DeviceApi getBmapInterface();

        Context getContext();

        BusManager.Listener getEventPoster();

        IndexFileConfiguration getIndexFileConfiguration();
    }
}
