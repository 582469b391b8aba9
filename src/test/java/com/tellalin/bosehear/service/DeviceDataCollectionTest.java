package com.tellalin.bosehear.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.segment.analytics.integrations.BasePayload;
import com.segment.analytics.integrations.TrackPayload;
import com.tellalin.bmap.rx.job.AppJobCreator;
import com.tellalin.bmap.rx.job.JobTesting;
import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.analytics.Analytics;
import com.tellalin.bosehear.utils.DeviceDataCollectionJob;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.StandInDevice;

/**
 * Data collection in the background: the service, started as its job starts it, asks the device
 * for its records, hands each full record to analytics, then schedules its job again (5 minutes)
 * and stops; the job, when it runs, starts the service.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataCollectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInDevice device;
    private ServiceController<DeviceDataCollectionService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        DeviceDataCollectionService.setIsInBackground(false);
        DeviceLink.release(device);
    }

    @Test
    public void recordsReachAnalyticsAndJobIsRescheduled() {
        JobTesting.forgetJobManager();
        AppJobCreator.init(app);
        // What the analytics client is handed (its own middleware, in a client built for the test).
        List<TrackPayload> tracked = new CopyOnWriteArrayList<>();
        com.segment.analytics.Analytics client = new com.segment.analytics.Analytics.Builder(app, "test-key")
                .tag("data-collection-test")
                .middleware(chain -> {
                    BasePayload payload = chain.payload();
                    if (payload instanceof TrackPayload) {
                        tracked.add((TrackPayload) payload);
                    }
                    chain.proceed(payload);
                })
                .build();
        ReflectionHelpers.setField(Analytics.get(), "client", client);
        // A new process starts with analytics as its stored setting says (never turned off here);
        // the Analytics object outlives a test in this JVM.
        Analytics.get().setAnalyticsDisabledPreference(Analytics.get().getAnalyticsPreference(app));

        device = DeviceLink.attachDevice();
        assertTrue(DeviceLink.connect());
        DeviceDataCollectionService.setIsInBackground(true);
        assertTrue(DeviceDataCollectionService.start(app));
        Intent start = shadowOf(app).getNextStartedService();
        while (!DeviceDataCollectionService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        service = Robolectric.buildService(DeviceDataCollectionService.class, start).create().startCommand(0, 1);

        assertNotNull(device.awaitPacket(0x0D, 0x02, 5000));
        int records = device.getState().getDataRecords().size();
        assertTrue(Screens.waitFor(() -> tracked.size() >= records, 5000, 0));
        assertEquals("Data Collection", tracked.get(0).event());
        assertTrue(tracked.get(0).properties().getString("raw data").length() >= 2 * 142);

        // Background: the job is scheduled again and the service stops.
        assertTrue(Screens.waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 5000, 0));
        JobRequest again = JobTesting.scheduled(DeviceDataCollectionJob.class);
        assertEquals(TimeUnit.MINUTES.toMillis(5), again.getStartMs());
        service.destroy();
        service = null;

        assertEquals(Job.Result.SUCCESS, JobTesting.run(app, DeviceDataCollectionJob.class));
        Intent restarted = shadowOf(app).getNextStartedService();
        assertNotNull(restarted);
        assertEquals(DeviceDataCollectionService.class.getName(), restarted.getComponent().getClassName());
    }
}
