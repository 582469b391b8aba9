package io.intrepid.bose_bmap.service;

import io.intrepid.bose_bmap.event.external.scan.OnScannedBoseDeviceFoundEvent;
import io.intrepid.bose_bmap.model.ScannedDevice;
import io.intrepid.bose_bmap.model.enums.BoseProductId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The scan: the app's scan request (ScanFlags on the normal bus) runs an LE scan in the
 * library's BluetoothService; a device whose advertisement carries the service UUID 0xFEBE and
 * the maker's data is posted as a scanned device, one without the UUID is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Rule
    public final Rig rig = new Rig();

    @Test
    public void advertisingDeviceIsPostedWithProductIdMacAndPairingFlag() {
        rig.device.getState().setPairingMode(true);
        rig.startService();
        rig.scan();

        OnScannedBoseDeviceFoundEvent found = rig.await(OnScannedBoseDeviceFoundEvent.class, 5000);

        assertNotNull("no scanned device posted", found);
        ScannedDevice device = found.getScannedBoseDevice();
        assertEquals(BoseProductId.STETSON, device.getBoseProductId());
        assertEquals(rig.device.getAddress(), device.getFormattedMacAddress());
        assertTrue(device.isInPairingMode());
    }

    @Test
    public void deviceWithoutServiceUuidIsDropped() {
        rig.device.getState().setAdvertisingServiceUuid(false);
        rig.startService();
        rig.scan();

        assertTrue("the scan never saw the device", rig.awaitTrue(() -> rig.device.getScanDeliveries() >= 2, 5000));
        rig.awaitTrue(() -> false, 300);

        assertNull(rig.first(OnScannedBoseDeviceFoundEvent.class));
    }
}
