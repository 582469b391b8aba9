/*
 * Runs the firmware check twice, each time with a fresh FirmwareRig whose device reports a given
 * version. checkWithDeviceOn subscribes to FirmwareTransferState before enabling scanning, so the
 * first state the check reports is caught. It then waits up to 20 s for it. The test then reads
 * the rig's server requests to see which files were fetched.
 */
package io.intrepid.bose_bmap.model.handlers;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.firmware.FirmwareTransferState;
import com.tellalin.bmap.rx.service.FirmwareRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import standin.FirmwareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: the firmware check. On connecting, the library reads the index from the server the index
 * setting names, and either fetches the newer release or reports the device up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateCheckTest {
    private FirmwareRig rig;
    /**
     * Shared with tearDown, which the test also calls between its two runs.
     */
    private Subscription subscription;

    @After
    public void tearDown() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (rig != null) {
            rig.close();
        }
    }

    private List<FirmwareTransferState> checkWithDeviceOn(String version) throws Exception {
        rig = new FirmwareRig(version);
        rig.startHub();
        // The subscriber adds to this list while the waiting check reads it, so a copy-on-write
        // list is used.
        List<FirmwareTransferState> states = new CopyOnWriteArrayList<>();
        subscription = BmapManager.get().observeType(FirmwareTransferState.class).subscribe(states::add);
        // Scanning is what lets the device connect, and connecting starts the check.
        BmapManager.get().setScanEnabled(true);
        FirmwareRig.await(20_000, () -> !states.isEmpty(), "the check's outcome");
        return states;
    }

    @Test
    public void olderDeviceGetsTheNewerReleaseAndNewestIsUpToDate() throws Exception {
        List<FirmwareTransferState> states = checkWithDeviceOn("1.2.3");
        // The index was read (lookup, product index, extra index), and the newer image fetched.
        FirmwareRig.await(10_000, () -> rig.device.awaitPacket(3, 0x02, 0) != null, "transfer start");
        List<String> requests = rig.server.getRequests();
        assertTrue(requests.toString(), requests.contains("/lookup.xml"));
        assertTrue(requests.toString(), requests.contains("/products/4015.xml"));
        assertTrue(requests.toString(), requests.contains("/firmware/" + FirmwareServer.IMAGE_NAME));
        assertTrue(states.get(0).isTransferring());
        assertEquals(FirmwareServer.IMAGE_LENGTH, states.get(0).getFirmwareTransferUpdate().getTotalLength());
        // Closes the first run's rig and subscription before the second run builds new ones.
        tearDown();
        // Cleared so that if the second run fails before subscribing, the after-test teardown does
        // not unsubscribe the first run's subscription again.
        subscription = null;

        states = checkWithDeviceOn(FirmwareServer.LATEST_VERSION);
        assertTrue(states.get(0).isDone());
        // Up to date means the image is never requested.
        assertFalse(rig.server.getRequests().contains("/firmware/" + FirmwareServer.IMAGE_NAME));
    }
}
