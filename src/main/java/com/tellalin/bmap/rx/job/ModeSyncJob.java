/*
 * Background job that brings ModelManager up to date: scheduleOnce queues an immediate run,
 * schedulePeriodic a six-hourly run that requires a connected network under the
 * PeriodicModeSyncJob tag. Without a logged-in user a run calls saveClean instead of sync. A
 * running flag stops one instance from overlapping itself.
 */
package com.tellalin.bmap.rx.job;

import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.user.UserSession;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ModeSyncJob extends Job {
    /**
     * Held per instance, and AppJobCreator builds a new instance for each job it creates.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    public static void scheduleOnce() {
        AppJobCreator.jobRequestBuilder(ModeSyncJob.class).setExact(1L).setUpdateCurrent(true).build().schedule();
    }

    public static void schedulePeriodic() {
        AppJobCreator.jobRequestBuilder(PeriodicModeSyncJob.class)
                .setPeriodic(TimeUnit.HOURS.toMillis(6))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    ModeSyncJob() {

    }

    @Override
    protected Result onRunJob(Params params) {
        if (UserSession.get().getUser() == null) {
            return syncMode();
        }
        Result sync;
        if (!running.getAndSet(true)) {
            ModelManager modelManager = ModelManager.get();
            if (modelManager == null) {
                return Result.RESCHEDULE;
            }
            // sync() true gives SUCCESS; false with canSync() true gives FAILURE; both false give
            // RESCHEDULE.
            sync = modelManager.sync() ? Result.SUCCESS : modelManager.canSync() ? Result.FAILURE :
                    Result.RESCHEDULE;
            running.set(false);
        } else {
            // An overlapping call here reports SUCCESS without syncing, whereas syncMode reports
            // RESCHEDULE in the same case.
            sync = Result.SUCCESS;
        }
        return sync;
    }

    private Result syncMode() {
        if (!running.getAndSet(true)) {
            ModelManager modelManager = ModelManager.get();
            if (modelManager == null) {
                return Result.RESCHEDULE;
            }
            modelManager.saveClean();
            running.set(false);
            return Result.SUCCESS;
        } else {
            return Result.RESCHEDULE;
        }
    }

    public static class PeriodicModeSyncJob extends ModeSyncJob {
        PeriodicModeSyncJob() {

        }
    }
}
