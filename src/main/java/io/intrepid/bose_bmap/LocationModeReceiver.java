/*
 * Reports location on or off to the default EventBus on each location provider broadcast, by
 * reading the secure LOCATION_MODE setting rather than querying individual providers.
 */
package io.intrepid.bose_bmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import io.intrepid.bose_bmap.event.external.location.LocationDisabledEvent;
import io.intrepid.bose_bmap.event.external.location.LocationEnabledEvent;

import org.greenrobot.eventbus.EventBus;

public class LocationModeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            // Falls back to LOCATION_MODE_OFF when the setting cannot be read, which then posts
            // LocationDisabledEvent.
            int locationMode = Settings.Secure.getInt(
                    context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);

            // Every mode other than OFF counts as enabled, and an event is posted on each
            // broadcast even when the mode is unchanged.
            if(locationMode != Settings.Secure.LOCATION_MODE_OFF) {
                EventBus.getDefault().post(new LocationEnabledEvent());
            }
            else {
                EventBus.getDefault().post(new LocationDisabledEvent());
            }
        }

    }
}
