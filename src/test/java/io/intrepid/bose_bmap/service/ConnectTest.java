package io.intrepid.bose_bmap.service;

import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.disconnect.DisconnectedDeviceEvent;
import io.intrepid.bose_bmap.event.external.scan.ConnectionTimeoutEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The connection: a scanned, bonded device gets its RFCOMM socket opened, the setup
 * exchange runs (BMAP version, function blocks, firmware version) and the connected event is
 * posted; a device that never answers ends in the connection-timeout event.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    @Rule
    public final Rig rig = new Rig();

    @Test
    public void bondedDeviceConnectsThroughTheSetupExchange() {
        rig.startService();
        rig.scan();

        BoseDeviceConnectedEvent connected = rig.await(BoseDeviceConnectedEvent.class, 8000);

        assertNotNull("no connected event", connected);
        assertTrue(rig.device.isConnected());
        ConnectedBoseDevice device = connected.getConnectedBoseDevice();
        assertEquals(rig.device.getAddress(), device.getFormattedMacAddress());
        assertEquals("1.2.3", device.getCurrentFirmwareVersion());
        // The connected event and the library's active connection must hold the same object, not
        // just equal copies.
        assertSame(device, BmapConnection.getActiveConnectedDevice());
        // The setup requests, in order: BMAP version, function blocks, hardware revision, firmware version.
        List<byte[]> sent = rig.device.getState().getReceivedPackets();
        // Four or more, since the device may get further requests after the setup ones; only the
        // first four are checked.
        assertTrue(sent.size() >= 4);
        // Each setup request is four bytes with no payload, so its length byte is 0.
        assertArrayEquals(new byte[]{0x00, 0x01, 0x01, 0x00}, sent.get(0));
        assertArrayEquals(new byte[]{0x00, 0x02, 0x01, 0x00}, sent.get(1));
        assertArrayEquals(new byte[]{0x00, 0x0A, 0x01, 0x00}, sent.get(2));
        assertArrayEquals(new byte[]{0x00, 0x05, 0x01, 0x00}, sent.get(3));
    }

    @Test
    public void silentDeviceEndsInConnectionTimeout() {
        rig.virtualTime();
        rig.device.setSilent(true);
        rig.startService();
        rig.scan();
        // The link opens and the device receives requests, but being silent it never answers them.
        assertTrue("no link opened", rig.awaitTrue(() -> rig.device.isConnected()
                && !rig.device.getState().getReceivedPackets().isEmpty(), 5000));

        // Moves virtual time on by 10 000 ms so the connection timeout fires at once.
        rig.advance(10_000);
        ConnectionTimeoutEvent timeout = rig.await(ConnectionTimeoutEvent.class, 2000);

        assertNotNull("no connection timeout", timeout);
        assertEquals(rig.device.getAddress(), timeout.getScannedBoseDevice().getFormattedMacAddress());
        assertEquals(0, timeout.getProfileTimedOut());
        // No connected event was seen at any point, not just after the timeout.
        assertNull(rig.first(BoseDeviceConnectedEvent.class));
    }

    @Test
    public void droppedLinkIsReportedWithTheDeviceAddress() {
        rig.startService();
        rig.scan();
        assertNotNull("no connected event", rig.await(BoseDeviceConnectedEvent.class, 8000));

        // Closes the link from the device's side, after the setup has finished.
        rig.device.dropLink();
        DisconnectedDeviceEvent disconnected = rig.await(DisconnectedDeviceEvent.class, 5000);

        assertNotNull("no disconnected event", disconnected);
        assertEquals(rig.device.getAddress(), disconnected.getDisconnectedDeviceMacAddress());
    }
}
