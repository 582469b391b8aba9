/*
 * A background job that starts the device data collection service each time it runs; schedule
 * registers one exact run about five minutes ahead.
 */
package com.tellalin.bosehear.utils;

import com.tellalin.bmap.rx.job.AppJobCreator;
import com.tellalin.bosehear.service.DeviceDataCollectionService;
import com.evernote.android.job.Job;

import java.util.concurrent.TimeUnit;

public class DeviceDataCollectionJob extends Job {
    private static final long INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(5);

    @Override
    protected Result onRunJob(Params params) {
        DeviceDataCollectionService.start(getContext());
        return Result.SUCCESS;
    }

    // Builds and schedules the job request
    public static int schedule() {
        // setUpdateCurrent replaces a pending request with the same tag instead of adding another
        // one, and the returned value is the job id.
        return AppJobCreator.jobRequestBuilder(DeviceDataCollectionJob.class).setExact(INTERVAL_MILLIS).setUpdateCurrent(true).build().schedule();
    }
}
