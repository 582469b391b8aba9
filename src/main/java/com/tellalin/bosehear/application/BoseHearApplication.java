/*
 * Sets up process-wide services when the app process starts, then switches device communication
 * and background work as the app moves between foreground and background. onCreate registers build
 * info first, then sets up logging, crash reporting, leak detection and analytics, creates the
 * manager, account storage and activity tracker, opens the mode registry and schedules jobs. The
 * tracker counts started activities: the first start runs onAppForeground and the last stop runs
 * onAppBackground. The same count backs isSatisfied, so the application itself acts as a Condition
 * that holds while any activity is started.
 */
package com.tellalin.bosehear.application;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.support.v7.app.AppCompatDelegate;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.condition.Condition;
import com.tellalin.bmap.rx.job.AppJobCreator;
import com.tellalin.bmap.rx.job.FirmwareTransferJob;
import com.tellalin.bmap.rx.job.ModeSyncJob;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.rx.service.FirmwareTransferService;
import com.tellalin.bmap.rx.util.AppInfo;
import com.tellalin.bmap.rx.util.NotificationHelper;
import com.tellalin.bmap.ui.c.AccountManager;
import com.tellalin.bmap.ui.mode.ModeCheck;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bmap.ui.util.SupportHelper;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.analytics.Analytics;
import com.tellalin.bosehear.service.DeviceDataCollectionService;
import com.tellalin.bosehear.utils.ActivityTracker;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

public class BoseHearApplication extends Application implements Condition {

    BmapManager bmapManager;
    private ActivityTracker activityCallbacks;

    @Override
    public void onCreate() {
        super.onCreate();
        // Build info is registered before any other initializer runs, so every later step can read
        // it.
        AppInfo.set(new BuildInfo());
        initReserved();
        initCrashReporting();
        initLeakCanary();
        initAppSdk();
        initDebugReporting();

        // add backward compatible support for vector drawables
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The manager is fetched before the tracker is registered below, so onAppForeground can
        // never run with bmapManager still null.
        bmapManager = BmapManager.get();
        AccountManager.initialize(this, new UiHelper());
        DeviceDataCollectionService.recordCollectionDate(this);
        // Each override calls super first so the count is already updated when it is checked.
        // Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0, background).
        activityCallbacks = new ActivityTracker() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                if (getNumberOfStartedActivities() == 1) {
                    onAppForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                if (getNumberOfStartedActivities() == 0) {
                    onAppBackground();
                }
            }
        };
        registerActivityLifecycleCallbacks(activityCallbacks);
        initModeRegistry();
        AppJobCreator.init(this);
        FirmwareTransferJob.scheduleDaily();
        // Notification channels exist only from Android O (API 26), so they are created only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createNotificationChannels(this);
        }
    }

    /**
     * Passes the application itself as the Condition, so the manager can see whether any activity
     * is started. Any pending firmware transfer notification and service are stopped, and data
     * collection is flagged as foreground and started.
     */
    void onAppForeground() {
        bmapManager.start(this);
        ModeSyncJob.scheduleOnce();

        FirmwareTransferService.cancelNotification(this);
        FirmwareTransferService.stop(this);
        DeviceDataCollectionService.setIsInBackground(false);
        DeviceDataCollectionService.start(this);
    }

    /**
     * Data collection is only flagged as background here, not stopped, while a single firmware
     * transfer job is queued.
     */
    void onAppBackground() {
        bmapManager.stop();
        FirmwareTransferJob.scheduleOnce();

        DeviceDataCollectionService.setIsInBackground(true);
    }

    private void initModeRegistry() {
        ModelManager.open(this, Mode.class);
    }

    /**
     * Runs only when the analytics preference is false or unset, so crash reporting is on by
     * default.
     */
    private void initCrashReporting() {
        // Set up Crashlytics
        if (!isAnalyticsDisabled()) {
            CrashlyticsCore settings = new CrashlyticsCore.Builder()
                    .disabled(false)
                    .build();

            Fabric.with(this, new Crashlytics.Builder().core(settings).build());
        }
    }

    /**
     * LeakCanary analyzes heaps in a separate process, and returning early keeps it from being
     * installed there a second time.
     */
    private void initLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this))
            return;

        LeakCanary.install(this);
    }

    private void initAppSdk() {
        Analytics.initialize(this);
    }

    private void initDebugReporting() {
        boolean productionBuild = "prod".equals("prod");
        if (!productionBuild) {
            Fabric.with(this, new Answers());
        }
    }

    /**
     * The key comes from a string resource, and the default false means analytics stay enabled
     * until the user sets the preference.
     */
    private boolean isAnalyticsDisabled() {
        return PrefsHelper.getBoolean(this, getString(R.string.pref_analytics), false);
    }

    @Override
    public boolean isSatisfied() {
        // True while at least one activity is between onStart and onStop.
        return activityCallbacks.getNumberOfStartedActivities() > 0;
    }

    private void initReserved(){
        // Installs the library's Logger bridge and plants the tree that keeps the debug log file.
        com.tellalin.bmap.ui.logging.LogBridge.get();
    }

    /**
     * Account storage for AccountManager: keys and values go through PrefsHelper's dedicated
     * string getter and setter, and selection is delegated to a ModeCheck.
     */
    private final class UiHelper implements AccountManager.AccountStorage {
        /**
         * The initializer runs when onCreate builds this helper, so the ModeCheck is created once
         * and tied to this application.
         */
        ModeCheck uiHelper = SupportHelper.newCreateAccountState(BoseHearApplication.this);

        @Override
        public String getValue(String key) {
            return PrefsHelper.getGigyaString(BoseHearApplication.this, key);
        }

        @Override
        public void putValue(String key, String value) {
            PrefsHelper.setGigyaString(BoseHearApplication.this, key, value);
        }

        @Override
        public boolean isSelectable() {
            return uiHelper.isSelectable();
        }

        @Override
        public void select() {
            uiHelper.select();
        }
    }

    /**
     * Fixed build values returned as constants in place of values read at runtime.
     */
    private final class BuildInfo extends AppInfo {
        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public String getBuildNumber() {
            return "41";
        }

        @Override
        public int getIndexFileConfig() {
            return 2;
        }

        @Override
        public String getVersionName() {
            return "1.4.2";
        }
    }
}
