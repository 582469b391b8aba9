package io.intrepid.bose_bmap;

import android.content.Intent;
import android.os.Looper;

import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.scan.ConnectionTimeoutEvent;
import io.intrepid.bose_bmap.event.external.scan.ManualConnectEvent;
import io.intrepid.bose_bmap.event.external.scan.ScanFlags;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.service.BluetoothService;
import io.intrepid.bose_bmap.service.Rig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's own screen: TestActivity starts the BluetoothService, asks for a scan a
 * second later, gets connected to the stand-in device, keeps the connected device's name and
 * standby timer as the device reports them, and answers a connection timeout with a manual
 * connect to the same device.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Rule
    public final Rig rig = new Rig();
    private TestActivity activity;

    @After
    public void tearDown() {
        // The screen is never destroyed here, so it is still registered on the process-wide bus.
        if (activity != null && rig.bus.isRegistered(activity)) {
            rig.bus.unregister(activity);
        }
    }

    /** Creates the screen and runs the service it started; then lets its delayed scan request go. */
    private void startScreen() {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Intent started = shadowOf(rig.context).getNextStartedService();
        assertNotNull("the screen started no service", started);
        assertEquals(BluetoothService.class.getName(), started.getComponent().getClassName());
        rig.startService(started);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void connectsAndKeepsTheNameAndStandbyTimerTheDeviceReports() {
        startScreen();
        assertNotNull("no scan asked for", rig.first(ScanFlags.class));
        BoseDeviceConnectedEvent connected = rig.await(BoseDeviceConnectedEvent.class, 8000);
        assertNotNull("not connected", connected);
        ConnectedBoseDevice kept = ReflectionHelpers.getField(activity, "connectedDevice");
        assertSame(connected.getConnectedBoseDevice(), kept);

        rig.device.getState().setProductName("Hallway");
        rig.device.getState().setStandbyTimerMinutes(35);
        assertTrue(rig.device.sendStatus(0x01, 0x02));
        assertTrue(rig.device.sendStatus(0x01, 0x04));

        assertTrue("name and timer not kept: " + kept.getDeviceName() + " " + kept.getStandbyTimerMinutes(),
                rig.awaitTrue(() -> "Hallway".equals(kept.getDeviceName()) && kept.getStandbyTimerMinutes() == 35, 2000));
    }

    @Test
    public void connectionTimeoutAsksForAManualConnectToTheSameDevice() {
        rig.virtualTime();
        rig.device.setSilent(true);
        startScreen();
        assertTrue("no link opened", rig.awaitTrue(() -> rig.device.isConnected()
                && !rig.device.getState().getReceivedPackets().isEmpty(), 5000));

        rig.advance(10_000);

        ConnectionTimeoutEvent timeout = rig.await(ConnectionTimeoutEvent.class, 2000);
        assertNotNull("no connection timeout", timeout);
        ManualConnectEvent manual = rig.await(ManualConnectEvent.class, 2000);
        assertNotNull("no manual connect asked for", manual);
        assertEquals(rig.device.getAddress(), manual.getScannedBoseDevice().getFormattedMacAddress());
    }
}
