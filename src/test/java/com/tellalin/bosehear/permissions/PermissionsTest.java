/*
 * Sets up the three blocked conditions on the app, the location service and the Bluetooth adapter,
 * then starts from WelcomeActivity and follows the connect button. The search screen's checks
 * start the permissions screen; the test runs the queued starts and checks that only one
 * permissions screen came up. It then clicks the location access and Bluetooth buttons, checking
 * what each requests or starts, unblocks all three and brings the screen back to the front. Thanks
 * and then the search must follow, with no permissions screen left.
 */
package com.tellalin.bosehear.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.ScreenTesting;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.searching.SearchingActivity;
import com.tellalin.bosehear.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Permissions: with location not granted, location off and Bluetooth off, the search screen gives
 * way to one permissions screen, which offers all three; once they are given, the thanks screen
 * leads to the search.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest extends ScreenTesting {
    @Test
    public void grantingLeadsThroughThanksToSearch() {
        Application app = RuntimeEnvironment.getApplication();
        device = DeviceLink.attachDevice();
        // Location permission denied, location off and Bluetooth off are the three checks the
        // permissions screen must offer.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        WelcomeActivity welcome = (WelcomeActivity) screens.launch(WelcomeActivity.class, new Intent());
        welcome.findViewById(R.id.connect_button).performClick();
        PermissionsActivity permissions = screens.await(PermissionsActivity.class, 2000);
        assertNotNull(permissions);
        // Steps until no start is left, so that every start caused by the failing checks has taken
        // place before counting.
        while (screens.step() != null) {
            // each failing check of the search's pass starts the permissions screen
        }
        // However many checks failed, only one permissions screen remains.
        assertEquals(1, screens.count(PermissionsActivity.class));
        assertTrue(permissions.findViewById(R.id.location_access_button).isEnabled());
        assertTrue(permissions.findViewById(R.id.location_button).isEnabled());
        assertTrue(permissions.findViewById(R.id.bluetooth_button).isEnabled());

        permissions.findViewById(R.id.location_access_button).performClick();
        // Both location permissions are asked for in one request.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(permissions).getLastRequestedPermission().requestedPermissions);
        // The permission prompt's intent is taken off the queue, so the next read gets the
        // Bluetooth settings intent.
        shadowOf(app).getNextStartedActivity(); // the system's permission prompt
        Screens.idle();
        permissions.findViewById(R.id.bluetooth_button).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The user allows location and turns location and Bluetooth on in the settings, then comes back.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Returning to the front lets the screen check the conditions again.
        screens.returnToFront();
        // With Bluetooth on, its button is disabled.
        assertFalse(permissions.findViewById(R.id.bluetooth_button).isEnabled());

        assertNotNull(screens.await(ThanksActivity.class, 3000));
        assertNotNull(screens.await(SearchingActivity.class, 3000));
        // The permissions screen is gone once the search is reached.
        assertEquals(0, screens.count(PermissionsActivity.class));
    }
}
