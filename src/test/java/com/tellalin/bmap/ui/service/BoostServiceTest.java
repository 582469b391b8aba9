package com.tellalin.bmap.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.StandInDevice;

/**
 * Boost: BoostService, started as the app starts it, rescans the phone's Bluetooth profiles when
 * the call state changes; while the device carries the call's audio its notification shows the
 * three boost levels, and choosing one sets the device's boost EQ through BoostPresenter.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostServiceTest {
    private static final int BOOST_NOTIFICATION_ID = 1738;
    private StandInDevice device;

    @After
    public void tearDown() {
        DeviceLink.release(device);
    }

    @Test
    public void callShowsBoostLevelsAndChosenLevelReachesDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceLink.ensureLauncher();
        device = DeviceLink.attachDevice();
        device.getState().setBoostEq(0);
        assertTrue(DeviceLink.connect());
        device.setReplyDelayMs(100);

        // The phone's profiles: the device is connected for calls (headset) and media (A2DP).
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(device.getBluetoothDevice());
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        DeviceLink.offerProfile(BluetoothProfile.HEADSET, headset);
        DeviceLink.offerProfile(BluetoothProfile.A2DP, a2dp);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

        assertTrue(BoostService.startBoostService(app));
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<BoostService> service =
                Robolectric.buildService(BoostService.class, start).create().startCommand(0, 1);
        Screens.waitFor(() -> false, 300, 0);
        assertNull(notifications.getNotification(BOOST_NOTIFICATION_ID));

        // A call starts and its audio goes to the device.
        headset.setActiveDevice(device.getBluetoothDevice());
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(Screens.waitFor(() -> notifications.getNotification(BOOST_NOTIFICATION_ID) != null, 5000, 0));
        Notification shown = notifications.getNotification(BOOST_NOTIFICATION_ID);
        assertEquals(3, shown.actions.length);
        assertEquals(app.getString(AppResources.Strings.notification_boost_more), shown.actions[2].title.toString());

        // Choosing "more" starts the service with that level, as the host delivers it.
        shown.actions[2].actionIntent.send();
        Intent chosen = shadowOf(app).getNextStartedService();
        assertNotNull(chosen);
        service.withIntent(chosen).startCommand(0, 2);
        assertTrue(Screens.waitFor(() -> device.getState().getBoostEq() == 2, 5000, 0));

        // The call ends: the notification goes.
        headset.setActiveDevice(null);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(Screens.waitFor(() -> notifications.getNotification(BOOST_NOTIFICATION_ID) == null, 5000, 0));
        service.destroy();
    }
}
