/*
 * Checks that setting up a screen starts the data collection service: AboutActivity is built
 * through its full setup, then every service intent the application recorded is drained and
 * searched for DeviceDataCollectionService by component class name.
 */
package com.tellalin.bosehear.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tellalin.bosehear.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What first starts data collection: the app coming to the foreground (its first screen starting).
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionStartTest {

    @Test
    public void appComingToTheForegroundStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AboutActivity.class).setup();
        Intent started;
        boolean found = false;
        // Drains the whole queue rather than the first intent, as other services may be started
        // too; any match sets found.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            found |= DeviceDataCollectionService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(found);
    }
}
