/*
 * Tests the connections screen opened from settings, with one extra paired device preloaded in the
 * device state. Each step acts through toolbar menu actions or clicks on views found by their text
 * and walking up their parents, then polls the device state or the view tree for the effect.
 * screen.layout() is called before each search of the view tree for a row that should be gone.
 */
package com.tellalin.bosehear.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PairedDevice;

/**
 * Connections: the device's paired-device list shows, a device is unpaired after the warning, and
 * connect-new-device puts the device in pairing mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest extends SettingsTesting {
    /**
     * MAC address of the preloaded paired device, used to look it up in the device state.
     */
    private static final String OTHER = "00:11:22:33:44:55";

    @Test
    public void listUnpairAndConnectNew() {
        screen = new SettingsScreen(device -> device.getState()
                .addPairedDevice(new PairedDevice(OTHER, "Kitchen Tablet", false, false)));
        screen.enabled(R.string.pref_connections).performClick();
        View row = screen.awaitText("Kitchen Tablet");

        // Edit mode shows the unpair buttons; unpairing asks first, then the device forgets it.
        Toolbar toolbar = screen.activity.findViewById(R.id.toolbar);
        // Enters edit mode through the toolbar menu item; the 400 ms pause lets the unpair buttons
        // appear.
        toolbar.getMenu().performIdentifierAction(R.id.edit_connections, 0);
        Screens.waitFor(() -> false, 400, 0);
        // Walks up from the name's view to the nearest ancestor holding a delete_device view,
        // which is that device's unpair button.
        View item = (View) row.getParent();
        while (item.findViewById(R.id.delete_device) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.delete_device).performClick();
        Screens.waitFor(() -> false, 50, 0);
        // The warning is the dialog fragment tagged _sub_dialog_; until its positive button is
        // clicked the device must still list the phone.
        DialogFragment warning = (DialogFragment) screen.activity.getSupportFragmentManager().findFragmentByTag("_sub_dialog_");
        assertNotNull(warning);
        assertNotNull(screen.device.getState().findPairedDevice(OTHER));
        warning.getDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(Screens.waitFor(() -> screen.device.getState().findPairedDevice(OTHER) == null, 5000, 0));
        // The row must also leave the screen, checked after a layout on each poll.
        assertTrue(Screens.waitFor(() -> {
            screen.layout();
            return SettingsScreen.withText(screen.activity.getWindow().getDecorView(), "Kitchen Tablet") == null;
        }, 5000, 0));

        // Connect new device: the device goes into pairing mode.
        toolbar.getMenu().performIdentifierAction(R.id.done_connections, 0);
        screen.layout();
        screen.activity.findViewById(R.id.connect_new_button).performClick();
        assertTrue(Screens.waitFor(() -> screen.device.getState().isPairingMode(), 5000, 0));

        // Back from connect-new to the list: the unpaired phone stays gone.
        screen.activity.onBackPressed();
        // Back is done once the current-connection label shows again; the pause and layout follow
        // before the row is checked.
        screen.awaitText(screen.activity.getString(R.string.label_current_connection));
        Screens.waitFor(() -> false, 400, 0);
        screen.layout();
        assertNull(SettingsScreen.withText(screen.activity.getWindow().getDecorView(), "Kitchen Tablet"));
    }

    @Test
    public void pairedPhoneSwitchOnConnectsAndOffDisconnects() {
        screen = new SettingsScreen(device -> device.getState()
                .addPairedDevice(new PairedDevice(OTHER, "Kitchen Tablet", false, false)));
        screen.enabled(R.string.pref_connections).performClick();
        View item = (View) screen.awaitText("Kitchen Tablet").getParent();
        // Same upward walk, here to the row's switchWidget.
        while (item.findViewById(R.id.switchWidget) == null) {
            item = (View) item.getParent();
        }
        View toggle = item.findViewById(R.id.switchWidget);
        toggle.performClick();
        assertTrue(Screens.waitFor(() -> screen.device.getState().findPairedDevice(OTHER).isConnected(), 5000, 0));
        // The second click waits until the switch is enabled again after connecting.
        assertTrue(Screens.waitFor(toggle::isEnabled, 5000, 0));
        toggle.performClick();
        assertTrue(Screens.waitFor(() -> !screen.device.getState().findPairedDevice(OTHER).isConnected(), 5000, 0));
    }
}
