/*
 * Checks that overwriting a stored mode takes the device's current settings and that a sync sends
 * them to a local modes server. setUp resets the job manager and mode store, starts sign-in, and
 * opens a ModesServer on the port of the app's modes URL with the app's server key. The test signs
 * in, opens home, overwrites "Television" through OverwriteModeActivity and hands its result back
 * to home by hand. It then checks the store, runs ModeSyncJob directly and reads the mode back
 * over HTTP. tearDown also signs out and closes the server.
 */
package com.tellalin.bosehear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evernote.android.job.Job;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellalin.bmap.rx.job.AppJobCreator;
import com.tellalin.bmap.rx.job.JobTesting;
import com.tellalin.bmap.rx.job.ModeSyncJob;
import com.tellalin.bmap.rx.mode.ModeTesting;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.rx.user.SignIn;
import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.modes.overwrite.OverwriteModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.ModesServer;
import standin.StandInDevice;

/**
 * Overwriting a mode from the home screen stores the device's current settings under it, and with
 * a signed-in user the change reaches the modes server (the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class OverwriteModeTest {
    /**
     * The same user id goes into sign-in and into the modes URL, so the client and the server
     * check use the same path.
     */
    private static final String UID = "uid-home";

    private StandInDevice device;
    private HomeScreen home;
    private ModelManager<Mode> modes;
    private ModesServer server;
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ModeTesting.forgetOpenedStores();
        // The job manager is reset and AppJobCreator set up before any job runs, so JobTesting.run
        // can start ModeSyncJob in this test.
        JobTesting.forgetJobManager();
        AppJobCreator.init(app);
        modes = ModelManager.open(app, Mode.class);
        ModeTesting.awaitLoaded(modes);
        SignIn.initialize(app);
        // The server listens on the port taken from the app's own modes URL and expects the same
        // key resource the client sends, also sent as the AppKey header in serverMode.
        server = new ModesServer(new URL(app.getString(com.tellalin.bmap.rx.R.string.stetson_modes_url_get, UID)).getPort(),
                app.getString(com.tellalin.bmap.rx.R.string.stetson_modes_server_key));
    }

    @After
    public void tearDown() {
        // Home is closed and the device released before signing out and closing the server.
        if (home != null) home.close();
        DeviceLink.release(device);
        SignIn.signOut();
        server.close();
    }

    @Test
    public void overwriteStoresCurrentSettingsAndSyncs() throws IOException {
        // Sign-in comes before home opens; the sync checked at the end runs for this signed-in
        // user.
        SignIn.signIn(UID, "user@example.com");
        device = DeviceLink.attachDevice();
        // Volume 55 and directionality 3 are the settings the overwritten mode must end up with,
        // both in the store and on the server.
        device.getState().setVolume(55);
        device.getState().setDirectionality(3);
        home = HomeScreen.open(device);

        home.activity.launchOverwriteMode();
        Intent open;
        // Skips intents for other screens until one for OverwriteModeActivity turns up, or the
        // queue runs empty and open is null.
        do {
            open = shadowOf(home.activity).getNextStartedActivity();
        } while (open != null && !OverwriteModeActivity.class.getName().equals(open.getComponent().getClassName()));
        assertNotNull(open);
        ActivityController<OverwriteModeActivity> overwrite = Robolectric.buildActivity(OverwriteModeActivity.class, open).setup();
        HomeScreen.idle(200);
        RecyclerView list = overwrite.get().findViewById(R.id.modes_list);
        View television = null;
        // Rows are matched on the exact text of their android.R.id.title view; if more than one
        // matches, the last laid-out row wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && "Television".contentEquals(title.getText())) {
                television = list.getChildAt(i);
            }
        }
        assertNotNull(television);
        television.performClick();
        HomeScreen.idle(100);
        // Selecting the row and then the overwrite menu item finishes the screen with RESULT_OK
        // and a result intent.
        shadowOf(overwrite.get()).clickMenuItem(R.id.overwrite_mode);
        assertEquals(Activity.RESULT_OK, shadowOf(overwrite.get()).getResultCode());
        Intent result = shadowOf(overwrite.get()).getResultIntent();
        overwrite.pause().stop().destroy();
        shadowOf(home.activity).receiveResult(open, Activity.RESULT_OK, result);

        // The store is read right after home receives the result, with no polling.
        Mode stored = modes.findByName("Television");
        assertEquals(55, stored.getWorldVolume());
        assertEquals(3, stored.getDirectionality());

        // The sync job runs at once here rather than through the scheduler, and must report
        // SUCCESS.
        assertEquals(Job.Result.SUCCESS, JobTesting.run(app, ModeSyncJob.class));
        // The server holds Television under id "4"; the lookup goes by id because the server's
        // JSON is searched by its id field.
        JsonObject onServer = serverMode("4");
        // The server's field names, world_volume and directivity, differ from the Mode getters
        // compared above.
        assertEquals(55, onServer.get("world_volume").getAsInt());
        assertEquals(3, onServer.get("directivity").getAsInt());
    }

    /**
     * Sends a GET to the user's modes URL with the AppKey header, requires status 200, and scans
     * the "entities" array for an entity whose id string equals id. The first match is returned;
     * with none, an AssertionError fails the test.
     */
    private JsonObject serverMode(String id) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                app.getString(com.tellalin.bmap.rx.R.string.stetson_modes_url_get, UID)).openConnection();
        connection.setRequestProperty("AppKey", app.getString(com.tellalin.bmap.rx.R.string.stetson_modes_server_key));
        assertEquals(200, connection.getResponseCode());
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            for (JsonElement mode : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("entities")) {
                if (id.equals(mode.getAsJsonObject().get("id").getAsString())) {
                    return mode.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("mode " + id + " not on the server");
    }
}
