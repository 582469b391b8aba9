package com.tellalin.bmap.ui.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bmap.ui.util.BatteryNotifier;
import com.tellalin.bosehear.Screens;

import io.intrepid.bose_bmap.model.BmapConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import standin.StandInDevice;

/**
 * Battery notification: the manifest's BTReceiver schedules BatteryWorker on WorkManager when the
 * device connects; the worker reads the device's level and posts the notification of its band;
 * the disconnect broadcast cancels both. With battery notifications off nothing is scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryNotificationTest {
    /**
     * Tag the scheduled work is looked up by; works() returns every WorkInfo carrying it.
     */
    private static final String TAG = "_battery_worker_tag_";
    private StandInDevice device;

    @After
    public void tearDown() {
        // Runs after each test, also after a failed assertion; in the second test device is still
        // null.
        DeviceLink.release(device);
    }

    @Test
    public void connectSchedulesWorkerThatPostsLevelAndDisconnectCancelsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceLink.ensureLauncher();
        device = DeviceLink.attachDevice();
        // Level 15 falls in the very-low band, so the expected text is the very-low message with
        // the level and the icon is the 20 one.
        device.getState().setBatteryLevel(15);
        assertTrue(DeviceLink.connect());
        BluetoothDevice remote = device.getBluetoothDevice();
        // A radio link's round trip: the app's getters send their request before they subscribe.
        device.setReplyDelayMs(100);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

        // Turned off: the connect broadcast schedules nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("_notifications_enabled_preference_", false).commit();
        // The preference was written with commit(), which finishes before returning, so the
        // receiver reads false here.
        broadcast(app, BluetoothDevice.ACTION_ACL_CONNECTED, remote);
        // Nothing was scheduled before this broadcast, so an empty list shows the disabled connect
        // scheduled nothing.
        assertTrue(works(app).isEmpty());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("_notifications_enabled_preference_", true).commit();
        broadcast(app, BluetoothDevice.ACTION_ACL_CONNECTED, remote);
        // Polls for up to 10 s with a clock step of 0, so only tasks already due run each time the
        // main looper idles.
        assertTrue(Screens.waitFor(() -> notifications.getNotification(101) != null, 10000, 0));
        Notification shown = notifications.getNotification(101);
        assertEquals(app.getString(AppResources.Strings.battery_level_very_low_notification, 15),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AppResources.Drawables.battery_notification_icon_20, shown.getSmallIcon().getResId());
        // Periodic work goes back to ENQUEUED once the run has finished.
        assertTrue(Screens.waitFor(() -> works(app).get(0).getState() == WorkInfo.State.ENQUEUED, 5000, 0));

        // The disconnect broadcast is sent only once the library reports no active device, so the
        // receiver handles it with the link already gone.
        device.turnOff();
        assertTrue(Screens.waitFor(() -> BmapConnection.getActiveConnectedDevice() == null, 10000, 0));
        broadcast(app, BluetoothDevice.ACTION_ACL_DISCONNECTED, remote);
        // get(0) is the single work the enabled connect scheduled; after cancelling it the
        // notification under 101 must be gone too.
        assertTrue(Screens.waitFor(() -> works(app).get(0).getState() == WorkInfo.State.CANCELLED, 5000, 0));
        assertNull(notifications.getNotification(101));
    }

    @Test
    public void levelBandsPickMessageAndIcon() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceLink.ensureLauncher();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        // Each row holds level, expected string resource and expected icon; 30 is still in the low
        // band and 80 still uses icon 80, while 81 switches to icon 100.
        int[][] cases = {
                {5, AppResources.Strings.battery_level_very_low_notification, AppResources.Drawables.battery_notification_icon_05},
                {25, AppResources.Strings.battery_level_low_notification, AppResources.Drawables.battery_notification_icon_40},
                {30, AppResources.Strings.battery_level_low_notification, AppResources.Drawables.battery_notification_icon_40},
                {80, AppResources.Strings.battery_level_above_thirty_notification, AppResources.Drawables.battery_notification_icon_80},
                {81, AppResources.Strings.battery_level_above_thirty_notification, AppResources.Drawables.battery_notification_icon_100},
        };
        for (int[] c : cases) {
            BatteryNotifier.showBatteryNotification(app, c[0]);
            // Every call posts under the same id, so reading 101 returns the notification just
            // posted for this row.
            Notification shown = notifications.getNotification(101);
            assertEquals(app.getString(c[1], c[0]), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The message names the level so a failing row can be told apart.
            assertEquals("level " + c[0], c[2], shown.getSmallIcon().getResId());
        }
    }

    private static void broadcast(Application app, String action, BluetoothDevice remote) {
        DeviceLink.deliverToManifestReceivers(
                new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, remote));
    }

    private static List<WorkInfo> works(Application app) {
        try {
            // get() blocks on the future, and checked exceptions become AssertionError so this can
            // be called inside waitFor's BooleanSupplier lambdas.
            return WorkManager.getInstance(app).getWorkInfosByTag(TAG).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
