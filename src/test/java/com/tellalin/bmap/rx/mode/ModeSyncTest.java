/*
 * Runs ModeSyncJob against a local modes server and checks both sides. setUp resets the job
 * manager, registers the job creator, opens and awaits the modes repository and initializes
 * sign-in, in that order, before a test signs in and so schedules the job; JobTesting.run then
 * runs it. The helpers read and change the server's data directly over HTTP with the app's key,
 * acting as another device of the same user. One test follows a first upload, a merge of newer
 * edits on both sides and a delete; the other a server that refuses the key.
 */
package com.tellalin.bmap.rx.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evernote.android.job.Job;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellalin.bmap.rx.R;
import com.tellalin.bmap.rx.job.AppJobCreator;
import com.tellalin.bmap.rx.job.JobTesting;
import com.tellalin.bmap.rx.job.ModeSyncJob;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.rx.user.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import standin.ModesServer;

/**
 * A signed-in user's modes are synced with the modes server (the stand-in, listening where
 * the stetson_modes_url_* settings point) by the ModeSyncJob that signing in schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeSyncTest {

    /**
     * The user signed in and the one the get URL is formatted with, so the server port and the
     * listing both come from this user's URL.
     */
    private static final String UID = "uid-7";

    private Context context;
    private ModesServer server;
    private ModelManager<Mode> modes;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        ModeTesting.forgetOpenedStores();
        JobTesting.forgetJobManager();
        AppJobCreator.init(context);
        modes = ModelManager.open(context, Mode.class);
        ModeTesting.awaitLoaded(modes);
        SignIn.initialize(context);
    }

    /**
     * Signing out keeps the next test from starting signed in; closing the server frees its port.
     */
    @After
    public void tearDown() {
        SignIn.signOut();
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void signedInUsersModesAreSentMergedAndDeleted() throws IOException {
        // The server listens on the port of the configured get URL and accepts the app's own key.
        server = new ModesServer(serverPort(), context.getString(R.string.stetson_modes_server_key));
        Mode kitchen = newMode("kitchen", "Kitchen", 4);
        modes.save(kitchen);
        modes.save(newMode("porch", "Porch", 5));

        SignIn.signIn(UID, "user@example.com");
        // Signing in schedules the sync job; run needs exactly one pending request of it.
        assertEquals(Job.Result.SUCCESS, JobTesting.run(context, ModeSyncJob.class));

        // Local modes were sent under the user.
        Map<String, JsonObject> onServer = serverModes();
        // Six: the four seeded modes plus kitchen and porch.
        assertEquals(6, onServer.size());
        assertEquals("Kitchen", onServer.get("kitchen").get("title").getAsString());
        assertEquals(UID, onServer.get("kitchen").get("userId").getAsString());

        // Later, another device of the user renames the kitchen mode, while this one turns the
        // music mode up and deletes the porch mode (marked and stored, as the modes screen does).
        JsonObject renamed = onServer.get("kitchen");
        // The server copy is stamped a second ahead, so it is newer than the local one; the music
        // edit below is stamped ahead the same way on this side.
        renamed.addProperty("title", "Kitchen (tablet)");
        renamed.addProperty("modified", System.currentTimeMillis() + 1000);
        put(renamed);
        Mode music = modes.findByName("Music").copy();
        music.setWorldVolume(80);
        music.setDateModified(new Date(System.currentTimeMillis() + 1000));
        modes.save(music);
        Mode porch = modes.findByName("Porch").copy();
        porch.setMarkedForDeletion(true);
        modes.save(porch);

        // Scheduled again so that one request of the job is pending for run.
        ModeSyncJob.scheduleOnce();
        assertEquals(Job.Result.SUCCESS, JobTesting.run(context, ModeSyncJob.class));

        onServer = serverModes();
        // The music mode has id 3 on the server and now carries the local volume.
        assertEquals(80, onServer.get("3").get("world_volume").getAsInt());
        assertFalse("deleted on the server too", onServer.containsKey("porch"));
        // Five: the six sent before, less porch; the local store likewise drops Porch and takes
        // the tablet's title.
        assertEquals(5, onServer.size());
        assertNotNull(modes.findByName("Kitchen (tablet)"));
        assertNull(modes.findByName("Kitchen"));
        assertNull(modes.findByName("Porch"));
        assertEquals(5, modes.getAll().size());
    }

    @Test
    public void serverRefusingTheAppKeyMarksTheStorageRefused() throws IOException {
        // Built with a key other than the one the app sends, so every request of the job is
        // refused.
        server = new ModesServer(serverPort(), "another-key");
        modes.save(newMode("kitchen", "Kitchen", 4));

        SignIn.signIn(UID, "user@example.com");
        assertEquals(Job.Result.FAILURE, JobTesting.run(context, ModeSyncJob.class));

        assertTrue(context.getSharedPreferences("modes_storage", Context.MODE_PRIVATE).getBoolean("", false));
        // The repository still reports it can sync, and the local modes stay as they were: four
        // seeded plus kitchen.
        assertTrue(modes.canSync());
        assertEquals(5, modes.getAll().size());
    }

    /**
     * Both dates are set to now, so a later edit stamped ahead counts as the newer one.
     */
    private Mode newMode(String id, String name, int order) {
        Mode mode = new Mode();
        mode.setId(id);
        mode.setName(name);
        mode.setOrder(order);
        mode.setDateCreated(new Date());
        mode.setDateModified(new Date());
        return mode;
    }

    private int serverPort() throws IOException {
        // Only the port of the formatted get URL is used.
        return new URL(context.getString(R.string.stetson_modes_url_get, UID)).getPort();
    }

    /** The user's modes on the server by mode id, as another device of the user reads them. */
    private Map<String, JsonObject> serverModes() throws IOException {
        // A 200 is asserted before the body is read: an object whose entities array holds the
        // modes, each keyed here by its id field.
        HttpURLConnection connection = open(context.getString(R.string.stetson_modes_url_get, UID), "GET");
        assertEquals(200, connection.getResponseCode());
        Map<String, JsonObject> byId = new HashMap<>();
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonArray entities = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("entities");
            for (JsonElement mode : entities) {
                byId.put(mode.getAsJsonObject().get("id").getAsString(), mode.getAsJsonObject());
            }
        }
        return byId;
    }

    private void put(JsonObject mode) throws IOException {
        // The update URL takes the mode's uuid field, not its id; the whole object is sent back as
        // the body.
        HttpURLConnection connection = open(context.getString(R.string.stetson_modes_url_update, mode.get("uuid").getAsString()), "PUT");
        connection.setDoOutput(true);
        try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
            writer.write(mode.toString());
        }
        assertEquals(200, connection.getResponseCode());
    }

    private void delete(String uuid) throws IOException {
        assertEquals(200, open(context.getString(R.string.stetson_modes_url_delete, uuid), "DELETE").getResponseCode());
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        // Every request sends the app's configured key in the AppKey header, the same key the
        // first test's server accepts.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("AppKey", context.getString(R.string.stetson_modes_server_key));
        return connection;
    }
}
