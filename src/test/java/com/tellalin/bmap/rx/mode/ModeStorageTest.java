/*
 * Checks that the modes repository keeps its modes in SQLite across simulated restarts. A restart
 * here is a database flush, forgetting the opened stores and opening again, after which the
 * repository is awaited before anything is read. The first test follows seeding, adding, renaming
 * and the two-step delete; the second checks that both mute flags survive.
 */
package com.tellalin.bmap.rx.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tellalin.bmap.rx.mode.stetson.StetsonModesRepository;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The modes are kept in SQLite, seeded on first open, and read back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class ModeStorageTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Forgotten here so that ModelManager.open in this test is a first open, as it is after
        // each restart below.
        ModeTesting.forgetOpenedStores();
    }

    @Test
    public void firstOpenSeedsDefaultsThenModesAreAddedChangedAndDeletedInSqlite() {
        ModelManager<Mode> modes = ModelManager.open(context, Mode.class);
        assertTrue(modes instanceof StetsonModesRepository);
        // Reads wait for awaitLoaded, since the seeded modes are only checked once loading is
        // done.
        ModeTesting.awaitLoaded(modes);

        List<Mode> seeded = modes.getAll();
        // A first open seeds four modes with ids 1 to 4.
        assertEquals(Arrays.asList("1", "2", "3", "4"), ModeTesting.ids(seeded));
        assertEquals("Focused Conversation", seeded.get(0).getName());
        assertEquals(3, seeded.get(0).getDirectionality());

        Mode kitchen = new Mode();
        kitchen.setId("kitchen");
        kitchen.setName("Kitchen");
        kitchen.setOrder(4);
        kitchen.setDateModified(new Date());
        kitchen.setWorldVolume(40);
        modes.save(kitchen);
        Mode porch = new Mode();
        porch.setId("porch");
        porch.setName("Porch");
        porch.setOrder(5);
        modes.save(porch);

        // Edits go on a copy of the stored mode and reach the store only through save; the copy
        // keeps the id kitchen, so saving it replaces the Kitchen mode rather than adding one (the
        // restart finds no Kitchen).
        Mode changed = modes.findByName("Kitchen").copy();
        changed.setName("Kitchen loud");
        changed.setWorldVolume(70);
        changed.setMuteLeft(true);
        modes.save(changed);

        // Deleting, as the modes screen does it: marked, stored, then cleaned away.
        Mode gone = modes.findByName("Porch").copy();
        // Marking and saving does not remove the mode: after a restart it is still found, flagged
        // dirty.
        gone.setMarkedForDeletion(true);
        modes.save(gone);
        // Flushed before the stores are forgotten, so the reopened repository reads the marked
        // mode from the file.
        ModeTesting.flushDatabase(context);
        ModeTesting.forgetOpenedStores();
        ModelManager<Mode> reopened = ModelManager.open(context, Mode.class);
        ModeTesting.awaitLoaded(reopened);
        assertTrue(reopened.findByName("Porch").isDirty());

        // saveClean is the step that drops the marked mode, as the restart below finds no Porch.
        reopened.saveClean();
        ModeTesting.flushDatabase(context);

        // A second start reads everything from the database file again (no new seed).
        ModeTesting.forgetOpenedStores();
        ModelManager<Mode> restarted = ModelManager.open(context, Mode.class);
        ModeTesting.awaitLoaded(restarted);
        // Five ids: the four seeded ones and kitchen, whose rename kept both its id and its order
        // 4.
        assertEquals(Arrays.asList("1", "2", "3", "4", "kitchen"), ModeTesting.ids(restarted.getAll()));
        assertNull(restarted.findByName("Porch"));
        assertNull(restarted.findByName("Kitchen"));
        Mode stored = restarted.findByName("Kitchen loud");
        assertNotNull(stored);
        assertEquals(70, stored.getWorldVolume());
        assertTrue(stored.isMuteLeft());
        // Only the left flag was set, so the right one reads back false.
        assertFalse(stored.isMuteRight());
        assertEquals(4, stored.getOrder());
    }

    /**
     * Both mute flags set together must each read back true after a restart.
     */
    @Test
    public void modeMutedOnBothSidesIsReadBackMutedOnBoth() {
        ModelManager<Mode> modes = ModelManager.open(context, Mode.class);
        ModeTesting.awaitLoaded(modes);
        Mode quiet = new Mode();
        quiet.setId("quiet");
        quiet.setName("Quiet");
        quiet.setOrder(4);
        quiet.setMuteLeft(true);
        quiet.setMuteRight(true);
        modes.save(quiet);
        ModeTesting.flushDatabase(context);

        ModeTesting.forgetOpenedStores();
        ModelManager<Mode> restarted = ModelManager.open(context, Mode.class);
        ModeTesting.awaitLoaded(restarted);
        Mode stored = restarted.findByName("Quiet");
        assertTrue(stored.isMuteLeft());
        assertTrue(stored.isMuteRight());
    }
}
