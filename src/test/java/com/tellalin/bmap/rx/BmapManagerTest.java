package com.tellalin.bmap.rx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tellalin.bosehear.Screens;
import io.intrepid.bose_bmap.ble.ConnectionManager;
import io.intrepid.bose_bmap.event.BusManager;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistancePayloadEvent;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.service.BluetoothService;
import rx.Subscription;
import standin.DeviceState;
import standin.StandInDevice;

/**
 * The device hub. BmapManager.start starts the library's BluetoothService; its observeType
 * streams hand the device's connected event and a setting's event to a subscriber; the last stop
 * ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class BmapManagerTest {

    private static final int ALGORITHM_CONTROL = 0x12;

    private Application context;
    private StandInDevice device;
    private ServiceController<BluetoothService> service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        device = StandInDevice.attach(context);
        // The library keeps its LE client for the whole process; a new test needs a new one.
        ReflectionHelpers.setStaticField(ConnectionManager.class, "bleClient", null);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        device.detach();
        // The library's sticky events (the connected device) don't outlive the test.
        BmapManager.get().reset();
    }

    @Test
    public void hubStartsTheServiceAndHandsConnectedAndSettingEventsToSubscribers() {
        BmapManager hub = BmapManager.get();
        hub.start(context);
        hub.start(context);

        // The host starts the service the hub asked for.
        Intent started = shadowOf(context).getNextStartedService();
        assertNotNull(started);
        assertEquals(BluetoothService.class.getName(), started.getComponent().getClassName());
        assertEquals(EnumSet.of(BoseProductId.STETSON), started.getSerializableExtra("ONLY_CONNECTION_ALLOWED_PRODUCT_IDS_EXTRA"));
        service = Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);

        List<BoseDeviceConnectedEvent> connected = new CopyOnWriteArrayList<>();
        List<HearingAssistancePayloadEvent> settings = new CopyOnWriteArrayList<>();
        Subscription connectedSubscription = hub.<BoseDeviceConnectedEvent>observeType(BoseDeviceConnectedEvent.class).subscribe(connected::add);
        Subscription settingSubscription = hub.<HearingAssistancePayloadEvent>observeType(HearingAssistancePayloadEvent.class).subscribe(settings::add);

        hub.setScanEnabled(true);
        assertTrue("linked", device.awaitConnected(10000));
        assertTrue("event received", Screens.waitFor(() -> !connected.isEmpty(), 10000, 0));
        assertEquals(device.getAddress(), connected.get(0).getConnectedBoseDevice().getFormattedMacAddress());

        // The device reports a setting (its algorithm control) by itself.
        assertTrue(device.sendStatus(DeviceState.HEARING_ASSISTANCE, ALGORITHM_CONTROL));
        assertTrue("event received", Screens.waitFor(() -> !settings.isEmpty(), 10000, 0));
        assertArrayEquals(device.getState().getAlgorithmControl(), settings.get(0).getPayload().getPayload());

        // One user stops: the hub goes on; the last one stops: its streams end.
        hub.stop();
        assertFalse(connectedSubscription.isUnsubscribed());
        hub.stop();
        ShadowLooper.idleMainLooper();
        assertTrue(connectedSubscription.isUnsubscribed());
        assertTrue(settingSubscription.isUnsubscribed());

        // Started again while the device's connected event is sticky: it reaches the new subscriber.
        BusManager.getInstance().getNormalBus().postSticky(connected.get(0));
        hub.start(context);
        List<BoseDeviceConnectedEvent> again = new CopyOnWriteArrayList<>();
        hub.<BoseDeviceConnectedEvent>observeType(BoseDeviceConnectedEvent.class).subscribe(again::add);
        ShadowLooper.idleMainLooper();
        assertEquals(1, again.size());
        hub.stop();
    }
}
