/*
 * Background job that starts the boost service; scheduling is skipped from Android O on.
 */
package com.tellalin.bmap.ui.devices;

import android.os.Build;

import com.tellalin.bmap.rx.job.AppJobCreator;
import com.tellalin.bmap.ui.service.BoostService;
import com.evernote.android.job.Job;

public class BoostJob extends Job {

    /**
     * Returns -1 from O on; otherwise requests an exact run after 1 ms, replacing any pending
     * request, and returns the job id.
     */
    public static int scheduleBoost() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return -1;
        }
        return AppJobCreator.jobRequestBuilder(BoostJob.class)
                .setExact(1L)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        BoostService.startBoostService(getContext());
        return Result.SUCCESS;
    }
}
