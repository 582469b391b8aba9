/*
 * Runs a firmware transfer as a started service, and acts as the view for a
 * FirmwareTransferPresenter. The presenter gets its timers from the Handler here, and its progress
 * becomes a foreground notification. The end result is either a silent stop or a notification
 * carrying release notes; validation results are logged as analytics events. start() takes a
 * partial wake lock keyed by an id that it passes in the intent, and the service releases that
 * lock on the next start command, on either final outcome and in onDestroy. BTReceiver schedules a
 * FirmwareTransferJob on each Bluetooth link change.
 */
package com.tellalin.bmap.rx.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.tellalin.bmap.rx.AppResources;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.condition.Condition;
import com.tellalin.bmap.rx.job.FirmwareTransferJob;
import com.tellalin.bmap.rx.presenter.FirmwareTransferPresenter;
import com.tellalin.bmap.rx.util.NotificationHelper;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FirmwareTransferService extends Service implements FirmwareTransferPresenter.FirmwareTransferView {

    /**
     * The progress and completed notifications share this id, so each posting replaces the last
     * one.
     */
    private static final int NOTIFICATION_ID = FirmwareTransferService.class.hashCode();

    /**
     * Each wake lock is capped at 30 minutes and ends on its own if it is never released.
     */
    private static final long WAKE_LOCK_TIMEOUT = TimeUnit.MINUTES.toMillis(30L);
    /**
     * Static map shared by all starts in the process, and only touched inside the synchronized
     * static methods. The counter gives each start a unique key.
     */
    private static AtomicInteger wakeLockCounter = new AtomicInteger(0);
    private static Map<String, PowerManager.WakeLock> wakeLocks = new HashMap<>();

    private Handler handler;
    private FirmwareTransferPresenter transfer;
    private String wakeLockId;

    public static boolean start(Context context) {

        // Produces keys such as "<class name>:1", then ":2", and so on.
        String wakeLockId = FirmwareUpdateService.class.getName() + ":" + wakeLockCounter.incrementAndGet();
        Intent intent = new Intent(context, FirmwareTransferService.class);
        intent.putExtra("_extra_wake_lock_id_", wakeLockId);

        // The lock is taken before startService so the device stays awake until onStartCommand
        // takes over the id. If the service cannot be started, the lock is released at once.
        acquireWakeLock(context, wakeLockId);

        boolean started = context.startService(intent) != null;
        if (!started) {
            releaseWakeLock(wakeLockId);
        }

        return started;
    }

    public static boolean stop(Context context) {
        return context.stopService(new Intent(context, FirmwareTransferService.class));
    }

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    private static synchronized void acquireWakeLock(Context context, String wakeLockId) {
        PowerManager pms = (PowerManager) context.getSystemService(POWER_SERVICE);
        // Without a PowerManager no lock is stored, and the later release for this id does
        // nothing.
        if (pms != null) {

            PowerManager.WakeLock wakeLock = pms.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + wakeLockId);
            // Not reference counted, so a single release ends the lock however many times it was
            // acquired.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(WAKE_LOCK_TIMEOUT);

            wakeLocks.put(wakeLockId, wakeLock);
        }
    }

    private static synchronized void releaseWakeLock(String wakeLockId) {

        // A null or empty id, from an intent without the extra or after a release, does nothing.
        if (TextUtils.isEmpty(wakeLockId )) {
            return;
        }

        PowerManager.WakeLock wakeLock = wakeLocks.remove(wakeLockId);
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (transfer != null) {
            transfer.stop();
        }

        releaseCurrentWakeLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Releases the lock from the previous start before taking the new id. The new lock is then
        // held while the transfer runs, until a final outcome, onDestroy or the timeout. A null
        // intent leaves wakeLockId null.
        releaseCurrentWakeLock();

        if (intent != null) {
            wakeLockId = intent.getStringExtra("_extra_wake_lock_id_");
        }

        // When the application's Condition is not satisfied, the first start creates and starts
        // the presenter, and later starts only call disconnect on it. When the Condition is
        // satisfied, the service ends immediately.
        if (!isBmapReady()) {
            if (transfer == null) {
                transfer = new FirmwareTransferPresenter(this);
                transfer.start();
            } else {
                transfer.disconnect();
            }
        } else {
            showUpToDate();
            cancelNotification(this);
        }

        // Not sticky, so the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void registerManager(BmapManager bmapManager) {
        bmapManager.start(this);
    }

    @Override
    public void unregisterManager(BmapManager bmapManager) {
        bmapManager.stop();
    }

    @Override
    public void postTaskDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    @Override
    public void removeTask(Runnable task) {
        handler.removeCallbacks(task);
    }

    @Override
    public void showUpToDate() {

        // Leaves foreground and removes the progress notification, then frees the wake lock and
        // stops the service.
        stopForeground(true);
        cancelNotification(this);
        releaseCurrentWakeLock();

        stopSelf();
    }

    @Override
    public void showReleaseNotes(String releaseNotes) {

        // Removes the foreground progress notification first, then posts the completed one under
        // the same id.
        stopForeground(true);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, buildCompletedNotification(releaseNotes));
        }

        releaseCurrentWakeLock();

        stopSelf();
    }

    @Override
    public void showState(boolean isTransferringLeft, boolean isTransferringRight) {
        if (isTransferringRight) {
            // Updates the notification only when the right side is transferring. The presenter's
            // fraction is scaled to a percentage, for example 0.456 gives 46.
            int progress = Math.round(transfer.getTransferProgress() * 100f);
            startForeground(NOTIFICATION_ID, buildProgressNotification(isTransferringLeft, progress));
        }
    }

    @Override
    public void showProgress(boolean isLeftPod, float progress, long estimatedCompletionTime) {
        // isLeftPod is passed as the builder's indeterminate argument.
        startForeground(NOTIFICATION_ID, buildProgressNotification(isLeftPod, Math.round(progress * 100f)));
    }

    @Override
    public void showVersions(String major, String minor) {
        try {
            // Analytics failures are swallowed so they cannot interrupt the transfer.
            Answers.getInstance().logCustom(new CustomEvent("Firmware Validation Succeeded")
                    .putCustomAttribute("From Version", major)
                    .putCustomAttribute("To Version", minor));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showUpdateInfo(String headSetType, String major, String minor) {
        try {
            Answers.getInstance().logCustom(new CustomEvent("Firmware Validation Failed")
                    .putCustomAttribute("Reason", headSetType)
                    .putCustomAttribute("From Version", major)
                    .putCustomAttribute("To Version", minor));
        } catch (Exception ignored) {
        }
    }

    private boolean isBmapReady() {
        Context context = getApplicationContext();
        //noinspection SimplifiableIfStatement
        if (context instanceof Condition) {
            return ((Condition)context).isSatisfied();
        }
        return false;
    }

    private void releaseCurrentWakeLock() {
        releaseWakeLock(wakeLockId);
        wakeLockId = null;
    }

    private Notification buildProgressNotification(boolean indeterminate, int progress) {

        // open application's main activity if user selects the notification
        Intent main = getPackageManager().getLaunchIntentForPackage(getPackageName());
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT lets repeated progress updates reuse one
        // PendingIntent.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, main, PendingIntent.FLAG_UPDATE_CURRENT);
        // Values above 100 are clamped only when indeterminate is false.
        if (!indeterminate && progress > 100) {
            progress = 100;
        }

        // Reads the device name from transfer, so this needs the presenter to exist.
        String headsetName = transfer.getDeviceName();

        String msg = getString(AppResources.StringResources.firmware_update_transfer_msg,
                headsetName,
                getString(AppResources.StringResources.firmware_update_headset_type_name));

        return NotificationHelper.buildNotification(
                this, AppResources.DrawableResources.firmware_transfer_small_icon, 0,
                AppResources.StringResources.firmware_update_title_extension, msg)
                .setCategory("status")
                .setContentIntent(mainPendingIntent)
                .setProgress(100, progress, false)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_LOW)
                .build();
    }

    private Notification buildCompletedNotification(String releaseNotes) {

        // open application's main activity if user selects the notification
        Intent main = getPackageManager().getLaunchIntentForPackage(getPackageName());
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both PendingIntents here use request code 0 but wrap different intents. FLAG_ONE_SHOT
        // lets each of them fire only once.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, main, PendingIntent.FLAG_ONE_SHOT);

        // firmware update release notes activity can be launched from the update button of the notification
        Intent releaseNotesIntent = new Intent(getString(AppResources.StringResources.firmware_update_activity_action));
        releaseNotesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The release notes travel as an extra, keyed by a string resource, to the activity named
        // by the action resource.
        releaseNotesIntent.putExtra(getString(AppResources.StringResources.firmware_update_activity_extra_release_notes), releaseNotes);
        PendingIntent releaseNotesPendingIntent = PendingIntent.getActivity(this, 0, releaseNotesIntent, PendingIntent.FLAG_ONE_SHOT);

        String headsetName = transfer.getDeviceName();

        String msg = getString(AppResources.StringResources.firmware_update_update_msg,
                headsetName,
                getString(AppResources.StringResources.firmware_update_headset_type_name));

        return NotificationHelper.buildNotification(
                this, AppResources.DrawableResources.firmware_transfer_small_icon, 0,
                AppResources.StringResources.firmware_update_title_extension, msg)
                .setCategory("status")
                .setOngoing(true)
                .setContentIntent(mainPendingIntent)
                .addAction(0, getString(AppResources.StringResources.firmware_update_update_button), releaseNotesPendingIntent)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();
    }

    public static class BTReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any ACL connect or disconnect, from any device, schedules the job.
            if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                FirmwareTransferJob.scheduleOnce();
            }
        }
    }
}
