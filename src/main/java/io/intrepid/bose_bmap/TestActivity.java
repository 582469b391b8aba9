/*
 * Exercises the library from an activity. It installs an EventBus builder factory, subscribes
 * itself to the default bus and starts BluetoothService with the staging index file configuration.
 * One second later it posts ScanFlags. Its handlers keep the connected device from
 * BoseDeviceConnectedEvent, retry a timed-out connection as a manual connect, and copy the
 * returned name and standby settings onto that device.
 */
package io.intrepid.bose_bmap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import io.intrepid.bose_bmap.commands.callbacks.ValueTransformer;
import io.intrepid.bose_bmap.event.BusManager;
import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.device.PairedDeviceListEvent;
import io.intrepid.bose_bmap.event.external.scan.ConnectionTimeoutEvent;
import io.intrepid.bose_bmap.event.external.scan.ManualConnectEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanFlags;
import io.intrepid.bose_bmap.event.external.settings.EmptyAckEvent;
import io.intrepid.bose_bmap.event.external.settings.ProductNameEvent;
import io.intrepid.bose_bmap.event.external.settings.StandbyTimerEvent;
import io.intrepid.bose_bmap.event.external.settings.VoicePromptEvent;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.enums.IndexFileConfiguration;
import io.intrepid.bose_bmap.service.BluetoothService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Subscribe;

@SuppressFBWarnings("UUF_UNUSED_FIELD")
public class TestActivity extends AppCompatActivity {

    private ConnectedBoseDevice connectedDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_test);
        // Assigned before the service is started, so the factory is already in place when the
        // service runs. The builder sends subscriber exceptions as events instead of only logging
        // them.
        BusManager.busFactory = new ValueTransformer<Void, EventBusBuilder>() {
            @Override
            public EventBusBuilder apply(Void value) {
                return EventBus.builder()
                        .sendSubscriberExceptionEvent(true);
            }
        };
        // Registration comes before the service start and the delayed ScanFlags post, so replies
        // are not posted before this subscriber exists; onDestroy undoes it.
        EventBus.getDefault().register(this);

        Intent startServiceIntent = new Intent(this, BluetoothService.class);
        startServiceIntent.putExtra("INDEX_FILE_CONFIGURATION_EXTRA", IndexFileConfiguration.STAGING.getValue());
        startService(startServiceIntent);

        // The no-argument Handler posts to this thread's looper, which is the main one inside
        // onCreate, so ScanFlags is posted on the main thread 1000 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ScanFlags());
            }
        }, 1000L);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onBoseDeviceConnectedEvent(BoseDeviceConnectedEvent event) {
        // Kept for the settings handlers below, which assume this event has arrived before theirs
        // do.
        connectedDevice = event.getConnectedBoseDevice();
    }

    @Subscribe
    public void onConnectionTimeoutEvent(ConnectionTimeoutEvent event) {
        // A connection timeout is answered by requesting a manual connection to the same scanned
        // device.
        EventBus.getDefault().post(new ManualConnectEvent(event.getScannedBoseDevice()));
    }

    @Subscribe
    public void onProductNameEvent(ProductNameEvent event) {
        // The name is written onto the device stored from the connected event, as are the standby
        // minutes in the next handler.
        String deviceName = event.getProductName();
        connectedDevice.setDeviceName(deviceName);
    }

    @Subscribe
    public void onStandbyTimerEvent(StandbyTimerEvent event) {
        int minutes = event.getMinutes();
        connectedDevice.setStandbyTimerMinutes(minutes);
    }

    @Subscribe
    public void onVoicePromptEvent(VoicePromptEvent event) {
        event.getVoicePromptsEnabled();
        event.getVoicePromptLanguage();
    }

    @Subscribe
    @SuppressFBWarnings("DLS_DEAD_LOCAL_STORE")
    public void onAllSettingsReturnedEvent(EmptyAckEvent event) {
        ConnectedBoseDevice bondedDevice = connectedDevice;
        String deviceName = connectedDevice.getDeviceName();
    }

    @Subscribe
    @SuppressFBWarnings({"DLS_DEAD_LOCAL_STORE", "DLS_DEAD_LOCAL_STORE"})
    public void onPairedDeviceListEvent(PairedDeviceListEvent event) {
        event.getPairedDeviceList();
        String s = connectedDevice.getDeviceName();
    }
}
