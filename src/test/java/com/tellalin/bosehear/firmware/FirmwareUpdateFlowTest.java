/*
 * Runs the firmware update screens against a FirmwareRig that holds an application, a device at
 * the firmware version given to it, and a FirmwareServer offering a later release. The services
 * the app starts only run when the test calls runStartedServices, so each test calls it after any
 * step that starts one. Each test polls with FirmwareRig.await for the outcomes that come later: a
 * notification, an enabled button, a started activity or a finished screen. Activities are built
 * by hand from the intents the app produced, and each test destroys the ones it built; tearDown
 * ends the host and closes the rig if one was made.
 */
package com.tellalin.bosehear.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.tellalin.bmap.rx.service.FirmwareRig;
import com.tellalin.bmap.rx.service.FirmwareTransferService;
import com.tellalin.bmap.rx.service.FirmwareUpdateService;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.ScreenHost;
import com.tellalin.bosehear.intro.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.FirmwareServer;

/**
 * Firmware update, background path: the update sent while the app is in the background ends in a
 * notification whose Update action opens the confirmation screen with the release notes; update
 * now opens the updating screen, the device installs, and the app starts again from the splash.
 * Foreground path: the settings screen's update alert shows the release notes and opens the
 * updating screen. A device on a version that the notes do not list sees the generic notes.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateFlowTest {
    /**
     * Created by each test with the device's version; it stays null if a test fails before that,
     * hence the check in tearDown.
     */
    private FirmwareRig rig;
    private final ScreenHost host = new ScreenHost();

    @After
    public void tearDown() {
        host.end();
        if (rig != null) {
            rig.close();
        }
    }

    @Test
    public void notificationConfirmationUpdatingThenSplash() throws Exception {
        rig = new FirmwareRig("1.2.3");
        NotificationManager notifications = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // start reports whether the transfer service was started; runStartedServices below then
        // runs it.
        assertTrue(FirmwareTransferService.start(rig.app));
        rig.runStartedServices();
        // A one-element array, so the polling lambda can hand the notification it found back out.
        Notification[] done = new Notification[1];
        FirmwareRig.await(30_000, () -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                // Any notification with at least one action counts as the completed one; if
                // several have actions, the last one listed wins.
                if (n.actions != null && n.actions.length > 0) {
                    done[0] = n;
                }
            }
            return done[0] != null;
        }, "completed notification");

        // The notification's Update action opens the confirmation screen (resolved by the manifest).
        done[0].actions[0].actionIntent.send();
        Intent opened = shadowOf(rig.app).getNextStartedActivity();
        // The intent is resolved through the package manager and then given that class name, so
        // buildActivity starts the activity the system would pick.
        ResolveInfo target = rig.app.getPackageManager().resolveActivity(opened, 0);
        assertEquals(FirmwareUpdateConfirmationActivity.class.getName(), target.activityInfo.name);
        opened.setClassName(rig.app, target.activityInfo.name);
        ActivityController<FirmwareUpdateConfirmationActivity> confirmation =
                Robolectric.buildActivity(FirmwareUpdateConfirmationActivity.class, opened).setup();
        // Runs the services the confirmation screen started while it was set up.
        rig.runStartedServices();
        TextView notes = confirmation.get().findViewById(R.id.update_release_notes);
        // The device is on 1.2.3, a version the notes list, so its own notes show rather than the
        // generic text of the second test.
        assertTrue(notes.getText().toString(), notes.getText().toString().contains("Clearer speech in noisy places"));

        // Update now (battery above half): the updating screen opens, not from the foreground.
        FirmwareRig.await(10_000, () -> confirmation.get().findViewById(R.id.update_now_button).isEnabled(), "device linked");
        confirmation.get().findViewById(R.id.update_now_button).performClick();
        Intent[] updating = new Intent[1];
        // Assigning inside the condition keeps the first activity started after the click, which
        // must be the updating screen.
        FirmwareRig.await(5_000, () -> (updating[0] = shadowOf(rig.app).getNextStartedActivity()) != null, "updating screen");
        assertEquals(FirmwareUpdatingActivity.class.getName(), updating[0].getComponent().getClassName());
        rig.runStartedServices();

        // The updating screen binds FirmwareUpdateService, so the host makes it bindable before
        // the screen is built.
        host.bindable(FirmwareUpdateService.class);
        ActivityController<FirmwareUpdatingActivity> screen =
                Robolectric.buildActivity(FirmwareUpdatingActivity.class, updating[0]).setup();
        // The updating screen finishes itself once the install is over; up to 30 seconds are
        // allowed for this.
        FirmwareRig.await(30_000, () -> screen.get().isFinishing(), "update done");
        // Exactly one install happened, and the device now reports the server's latest version.
        assertEquals(1, rig.device.getState().getInstallCount());
        assertEquals(FirmwareServer.LATEST_VERSION, rig.device.getState().getFirmwareVersion());
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TOP, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        // Both screens were built here, not by the host, so the test drives them to destroyed
        // itself.
        screen.pause().stop().destroy();
        confirmation.pause().stop().destroy();
    }

    @Test
    public void notesWithoutTheInstalledVersionShowTheGenericText() throws Exception {
        rig = new FirmwareRig("1.1.0");
        // Skips the notification: the confirmation screen gets the notes from transferUpdate
        // directly, in the extra it reads.
        rig.startHub();
        Intent intent = new Intent(rig.app, FirmwareUpdateConfirmationActivity.class).putExtra(
                rig.app.getString(R.string.firmware_update_activity_extra_release_notes), rig.transferUpdate().getReleaseNotes());
        ActivityController<FirmwareUpdateConfirmationActivity> confirmation =
                Robolectric.buildActivity(FirmwareUpdateConfirmationActivity.class, intent).setup();
        TextView notes = confirmation.get().findViewById(R.id.update_release_notes);
        // 1.1.0 is not among the versions in the notes, so the screen falls back to the generic
        // release-notes string.
        assertEquals(rig.app.getString(R.string.generic_release_notes), notes.getText().toString());
        confirmation.pause().stop().destroy();
    }

    @Test
    public void settingsAlertShowsReleaseNotesAndOpensUpdating() throws Exception {
        rig = new FirmwareRig("1.2.3");
        rig.startHub();
        rig.transferUpdate();
        // The settings screen binds BoostService, so the host makes it bindable first.
        host.bindable(com.tellalin.bmap.ui.service.BoostService.class);
        ActivityController<com.tellalin.bosehear.settings.SettingsActivity> settings =
                Robolectric.buildActivity(com.tellalin.bosehear.settings.SettingsActivity.class).setup();
        rig.runStartedServices();
        // The button does not exist until the update alert is shown, so the wait covers both a
        // null view and a disabled one.
        FirmwareRig.await(15_000, () -> settings.get().findViewById(R.id.update_now_button) != null
                && settings.get().findViewById(R.id.update_now_button).isEnabled(), "update alert");
        settings.get().findViewById(R.id.update_now_button).performClick();
        // The click shows the release notes in a ProductUpdateFragment added to the settings
        // screen's fragments.
        FirmwareRig.await(2_000, () -> settings.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProductUpdateFragment), "release notes");
        ProductUpdateFragment notes = (ProductUpdateFragment) settings.get().getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof ProductUpdateFragment).findFirst().get();
        // The notes are in the fragment's dialog view, not in the activity's.
        TextView text = notes.getDialog().findViewById(R.id.update_release_notes);
        assertTrue(text.getText().toString().contains("Clearer speech in noisy places"));

        FirmwareRig.await(10_000, () -> notes.getDialog().findViewById(R.id.update_now_button).isEnabled(), "device linked");
        notes.getDialog().findViewById(R.id.update_now_button).performClick();
        Intent[] updating = new Intent[1];
        FirmwareRig.await(5_000, () -> {
            // (screens the settings screen opened on linking come first)
            updating[0] = shadowOf(settings.get()).getNextStartedActivity();
            // Each poll takes one started intent, so earlier screens are passed over until the
            // updating screen comes up.
            return updating[0] != null
                    && FirmwareUpdatingActivity.class.getName().equals(updating[0].getComponent().getClassName());
        }, "updating screen");
        // This path marks the intent as coming from the foreground.
        assertTrue(updating[0].getBooleanExtra("_from_foreground_", false));
        // Settings finishes once it has started the updating screen.
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
    }
}
