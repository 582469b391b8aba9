/*
 * Starts FirmwareTransferService as an android-job job, failing the run when start() returns
 * false: scheduleOnce asks for an exact run after 1 ms, scheduleDaily for a 24-hour periodic run
 * under the DailyFirmwareTransferJob subclass, whose own class name gives it a separate tag.
 * setUpdateCurrent replaces a pending request with the same tag.
 */
package com.tellalin.bmap.rx.job;

import com.tellalin.bmap.rx.service.FirmwareTransferService;
import com.evernote.android.job.Job;

import java.util.concurrent.TimeUnit;

public class FirmwareTransferJob extends Job {
    public static void scheduleDaily() {
        AppJobCreator.jobRequestBuilder(DailyFirmwareTransferJob.class).setPeriodic(TimeUnit.DAYS.toMillis(1)).setUpdateCurrent(true).build().schedule();
    }

    public static void scheduleOnce() {
        AppJobCreator.jobRequestBuilder(FirmwareTransferJob.class).setExact(1L).setUpdateCurrent(true).build().schedule();
    }

    FirmwareTransferJob() {

    }

    @Override
    protected Result onRunJob(Params params) {
        return FirmwareTransferService.start(getContext()) ? Result.SUCCESS : Result.FAILURE;
    }

    public static class DailyFirmwareTransferJob extends FirmwareTransferJob {
        DailyFirmwareTransferJob() {

        }
    }
}
