package com.tellalin.bmap.rx.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v14.PlatformAlarmServiceExact;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

/**
 * What the job tests share. android-job keeps a process-wide JobManager (and each JobApi its proxy)
 * bound to the first context; a new test has a new application, so both start afresh.
 */
public final class JobTesting {

    private JobTesting() {
    }

    public static void forgetJobManager() {
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        for (JobApi api : JobApi.values()) {
            api.invalidateCachedProxy();
        }
    }

    /** The one pending request of this job class (the tag AppJobCreator gives it). */
    public static JobRequest scheduled(Class<? extends Job> jobClass) {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(jobClass.getName());
        assertEquals("requests of " + jobClass.getSimpleName(), 1, requests.size());
        return requests.iterator().next();
    }

    /**
     * Runs the scheduled job the way the library's alarm service does when its time comes
     * (JobProxy.Common: pending request, JobCreator, Job.onRunJob on the library's executor), with
     * the main looper kept running for the work the job posts to it; returns the job's result.
     */
    public static Job.Result run(Context context, Class<? extends Job> jobClass) {
        int jobId = scheduled(jobClass).getJobId();
        Intent intent = PlatformAlarmServiceExact.createIntent(context, jobId, null);
        Robolectric.buildService(PlatformAlarmServiceExact.class, intent).create().startCommand(0, 1);
        Job job = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (job == null || !job.isFinished())) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
            job = JobManager.instance().getJob(jobId);
        }
        assertNotNull("job created", job);
        assertTrue("job finished", job.isFinished());
        assertEquals(jobClass, job.getClass());
        return ReflectionHelpers.callInstanceMethod(job, "getResult");
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
