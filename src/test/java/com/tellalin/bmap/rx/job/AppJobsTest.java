package com.tellalin.bmap.rx.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.tellalin.bmap.rx.mode.ModeTesting;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.rx.service.FirmwareTransferService;
import com.tellalin.bmap.rx.user.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The jobs the Application schedules (on start, in the foreground and in the background) are
 * created by AppJobCreator when android-job runs them, and do their work.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ModeTesting.forgetOpenedStores();
        JobTesting.forgetJobManager();
    }

    @Test
    public void scheduledJobsAreCreatedByAppJobCreatorAndRun() {
        // As the Application starts, comes to the foreground and goes to the background, nobody
        // signed in.
        SignIn.initialize(context);
        ModelManager<Mode> modes = ModelManager.open(context, Mode.class);
        AppJobCreator.init(context);
        FirmwareTransferJob.scheduleDaily();
        ModeSyncJob.scheduleOnce();
        FirmwareTransferJob.scheduleOnce();

        JobRequest daily = JobTesting.scheduled(FirmwareTransferJob.DailyFirmwareTransferJob.class);
        assertTrue(daily.isPeriodic());
        assertEquals(TimeUnit.DAYS.toMillis(1), daily.getIntervalMs());
        assertTrue(JobTesting.scheduled(ModeSyncJob.class).isExact());

        // Without a user, the mode sync job stores the modes without those marked deleted.
        ModeTesting.awaitLoaded(modes);
        Mode deleted = modes.findByName("Music").copy();
        deleted.setId("music-copy");
        deleted.setName("Music copy");
        deleted.setMarkedForDeletion(true);
        modes.save(deleted);
        assertEquals(Job.Result.SUCCESS, JobTesting.run(context, ModeSyncJob.class));
        assertNull(modes.findByName("Music copy"));
        assertEquals(4, modes.getAll().size());

        // The firmware jobs start the transfer service, holding a wake lock it is handed.
        assertEquals(Job.Result.SUCCESS, JobTesting.run(context, FirmwareTransferJob.class));
        assertTransferServiceStarted();
        assertEquals(Job.Result.SUCCESS, JobTesting.run(context, FirmwareTransferJob.DailyFirmwareTransferJob.class));
        assertTransferServiceStarted();
        assertNull(shadowOf(context).getNextStartedService());
    }

    private void assertTransferServiceStarted() {
        Intent started = shadowOf(context).getNextStartedService();
        while (started != null && !FirmwareTransferService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(context).getNextStartedService();
        }
        assertNotNull("FirmwareTransferService started", started);
        assertNotNull(started.getStringExtra("_extra_wake_lock_id_"));
    }
}
