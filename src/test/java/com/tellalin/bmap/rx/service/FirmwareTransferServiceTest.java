package com.tellalin.bmap.rx.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowService;

import io.intrepid.bose_bmap.service.BluetoothService;

import java.util.ArrayList;
import java.util.List;

import standin.FirmwareServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: download and transfer in the background. The firmware transfer service, started as its job
 * starts it, keeps the device link while the library downloads the image and sends it to the device,
 * shows the transfer's progress, then a completed notification that opens the release notes; while
 * the app is in the foreground it does nothing. The host Application here is a Condition whose
 * answer the test sets (the app's own counts started screens).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FirmwareRig.HostApp.class)
public class FirmwareTransferServiceTest {
    private FirmwareRig rig;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.close();
        }
    }

    @Test
    public void transfersInTheBackgroundWithNotificationsAndStaysIdleInTheForeground() throws Exception {
        rig = new FirmwareRig("1.2.3");
        NotificationManager notifications = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);

        // In the foreground: the service stops at once, lets its wake lock go, and starts no link.
        FirmwareRig.HostApp.foreground = true;
        assertTrue(FirmwareTransferService.start(rig.app));
        rig.runStartedServices();
        idle(300);
        assertFalse(rig.isRunning(FirmwareTransferService.class));
        assertFalse(rig.isRunning(BluetoothService.class));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, rig.device.getConnectionCount());
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            assertEquals(0, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
            assertTrue(n.actions == null || n.actions.length == 0);
        }

        // In the background: it connects, and the image goes to the device to its end.
        FirmwareRig.HostApp.foreground = false;
        assertTrue(FirmwareTransferService.start(rig.app));
        rig.runStartedServices();
        FirmwareTransferService service = rig.service(FirmwareTransferService.class);
        ShadowService shadowService = shadowOf(service);
        List<Notification> progress = new ArrayList<>();
        FirmwareRig.await(30_000, () -> {
            Notification n = shadowService.getLastForegroundNotification();
            if (n != null && !progress.contains(n)) {
                progress.add(n);
            }
            return completed(notifications) != null;
        }, "completed notification");

        assertArrayEquals(FirmwareServer.image(), rig.device.getState().getFirmwareImage());
        assertFalse(progress.isEmpty());
        // Progress: ongoing, out of 100, rising with the chunks sent (the last chunk's step is 90).
        Notification last = progress.get(progress.size() - 1);
        assertEquals(100, last.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(90, last.extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue((last.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Sending an update to Acme Hearphones (hearphones).",
                last.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Notification done = completed(notifications);
        assertEquals("An update for Acme Hearphones (hearphones) is ready to install.",
                done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Update", done.actions[0].title.toString());
        assertEquals(FirmwareServer.releaseNotes(),
                shadowOf(done.actions[0].actionIntent).getSavedIntent().getStringExtra("release_notes"));
        assertTrue(shadowService.isStoppedBySelf());
    }

    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        FirmwareRig.await(ms + 1000, () -> System.currentTimeMillis() >= end, "a while");
    }

    private static Notification completed(NotificationManager manager) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (n.actions != null && n.actions.length > 0) {
                return n;
            }
        }
        return null;
    }
}
