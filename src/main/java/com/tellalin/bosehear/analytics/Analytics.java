/*
 * Sends app analytics to Segment and acts as the process-wide EventLogger, which initialize
 * installs once. The generic log methods map to Segment screen, track and identify calls, and each
 * returns early while the initialized flag is set; setAnalyticsDisabledPreference makes that flag
 * equal to the disabled setting. A settings snapshot is captured by updateSnapshot, and the
 * *Changed methods update the current values and touch counts. Twenty seconds after the last
 * update, trackSnapshot sends before-and-after values and reset clears the state. Turning
 * analytics off first sends a single notice event while still opted in, then a ten-second timer
 * opts the client out.
 */
package com.tellalin.bosehear.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.rx.util.AppInfo;
import com.tellalin.bmap.ui.devices2.StatusPayloadParser;
import com.tellalin.bmap.ui.mode.select.ModeIcon;
import com.tellalin.bmap.ui.util.ByteUtils;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.utils.LabelFormatter;
import com.segment.analytics.Traits;

import io.intrepid.bose_bmap.model.BmapConnection;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public final class Analytics extends EventLogger {

    /**
     * The Segment client; the constructor also installs it as the library's singleton.
     */
    private final com.segment.analytics.Analytics client;

    /**
     * This one formatter is shared by every data-collection event; its pattern gives year, month,
     * day, 24-hour time and a time-zone name.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

    /**
     * The baseline settings for the pending snapshot event; null means the next valid
     * updateSnapshot call captures a new baseline.
     */
    private Presets snapshot;

    private Subscription snapshotSubscription;
    private Subscription analyticsEnableSubscription;

    /**
     * The number of changes per control since the last reset; they are reported as touch counts
     * and set back to zero after each snapshot event.
     */
    private int balanceTouches = 0;
    private int boostEqTouches = 0;
    private int directivityTouches = 0;
    private int earMuteTouches = 0;
    private int globalMuteTouches = 0;
    private int trebleBassTouches = 0;
    private int worldVolumeTouches = 0;
    private boolean fromWidget = false;

    /**
     * These hold the latest value per control. They are boxed, so null means the value has not
     * been set since the last reset.
     */
    private Integer balance;
    private String boostEq;
    private String directivity;
    private String earMute;
    private Boolean globalMute;
    private Integer trebleBass;
    private Integer worldVolume;

    private Analytics(Context context) {
        // The debug and release builds read different write keys from resources.
        final String key = AppInfo.get().isDebug()
                ? context.getString(R.string.segmentio_api_key_debug)
                : context.getString(R.string.segmentio_api_key_release);

        client = new com.segment.analytics.Analytics.Builder(context, key).build();
        com.segment.analytics.Analytics.setSingletonInstance(client);
        // The stored preference is applied at once, so a user who turned analytics off stays opted
        // out from startup.
        this.setAnalyticsDisabledPreference(getAnalyticsPreference(context));
    }

    public static void initialize(Context context) {
        // The check is repeated inside the class lock, so a caller that waited on the lock does
        // not replace a logger installed meanwhile.
        if (Analytics.get() == null) {
            synchronized (Analytics.class) {
                if (Analytics.get() == null) {
                    EventLogger.set(new Analytics(context));
                }
            }
        }
    }

    public static Analytics get(){
        // The stored logger is cast to this class, so the cast fails if another EventLogger
        // subclass was installed.
        return (Analytics) EventLogger.get();
    }

    @SafeVarargs
    @Override
    public final void logEventWithLabelAndParams(String action, String label, Pair<String, Object>... params) {
        if (initialized.get()) return;

        // A null or empty params array sends a plain screen call; otherwise the pairs go along as
        // properties.
        if (params == null || params.length <= 0) {
            client.screen(action, label);
        } else {
            client.screen(action, label, toProperties(params));
        }
    }

    @SafeVarargs
    @Override
    public final void logEventWithParams(String action, Pair<String, Object>... params) {
        if (initialized.get()) return;

        // Same split as the screen path, but as a track call named by action.
        if (params == null || params.length <= 0) {
            client.track(action);
        } else {
            client.track(action, toProperties(params));
        }
    }

    @Override
    public void logMessage(String message, String email) {
        if (initialized.get()) return;

        // The message argument is used as the user id in the identify call, with the email as its
        // only trait.
        Traits measure = new Traits();
        measure.putValue("email", email);
        client.identify(message, measure, null);
    }

    @Override
    public void flush() {
        // The context's traits are an unmodifiable copy (clear() throws): reset() clears the user.
        client.reset();
    }

    /**
     * Pairs are copied in order, so for a repeated key the later pair's value replaces the earlier
     * one.
     */
    private com.segment.analytics.Properties toProperties(Pair<String, Object>... params) {
        com.segment.analytics.Properties value;
        value = new com.segment.analytics.Properties();
        for (Pair<String, Object> param : params) {
            value.putValue(param.first, param.second);
        }
        return value;
    }

    /**
     * Only the first valid Presets since the last reset becomes the baseline and seeds the current
     * values. Later calls just restart the 20-second timer, so the event fires 20 seconds after
     * the last update. Example: calls at 0 s and 15 s keep the first baseline and send the event
     * at 35 s.
     */
    public void updateSnapshot(Presets s, rx.functions.Action0 resetCallback) {
        if (initialized.get() || !isSnapshotValid(s)) return;

        if (snapshot == null) {
            snapshot = s;
            // The device values are narrowed to int to seed the current fields; the snapshot
            // itself keeps the unconverted values for the from entries.
            worldVolume = (int) s.window.frequency;
            trebleBass = (int) s.window.lowGain;
            balance = (int) s.sensitivity.level;
            earMute = LabelFormatter.getEarsLabel(s.mode.getPayload());
            directivity = LabelFormatter.getAwarenessLabel(s.directionality.get());
            boostEq = LabelFormatter.getBoostLabel(s.level.getPayload());
            globalMute = s.enabled;
        }

        // Unsubscribing cancels the pending timer, so neither its event nor its resetCallback runs
        // for the superseded update.
        if (snapshotSubscription != null) {
            snapshotSubscription.unsubscribe();
        }

        if (resetCallback != null) {
            // The timer emits once and then completes, so resetCallback runs on the main thread
            // right after trackSnapshot.
            snapshotSubscription = Observable.timer(20000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> trackSnapshot(),
                            error -> logSnapshotError(error),
                            resetCallback);
        } else {
            snapshotSubscription = Observable.timer(20000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> trackSnapshot(),
                            error -> logSnapshotError(error));
        }

    }

    /**
     * The event is built from the baseline snapshot for the from entries and the fields for the
     * current values and counts. It goes through the installed EventLogger, which sends nothing
     * while the initialized flag is set.
     */
    private void trackSnapshot() {
        if (initialized.get() || snapshot == null) return;

        EventLogger.get().logEventWithParams(
                "Out Loud Snapshot",
                new Pair<>("product id", "0x4015"),
                new Pair<>("from directivity", LabelFormatter.getAwarenessLabel(snapshot.directionality.get())),
                new Pair<>("from ear mute", LabelFormatter.getEarsLabel(snapshot.mode.getPayload())),
                new Pair<>("from global mute", snapshot.enabled),
                new Pair<>("from boost eq", LabelFormatter.getBoostLabel(snapshot.level.getPayload())),
                new Pair<>("from treble/bass", snapshot.window.lowGain),
                new Pair<>("from world volume", snapshot.window.frequency),
                new Pair<>("from balance", snapshot.sensitivity.level),
                new Pair<>("directivity", directivity),
                new Pair<>("ear mute", earMute),
                new Pair<>("global mute", globalMute),
                new Pair<>("boost eq", boostEq),
                new Pair<>("treble/bass", trebleBass),
                new Pair<>("world volume", worldVolume),
                new Pair<>("balance", balance),
                new Pair<>("number of balance touches", balanceTouches),
                new Pair<>("number of boost eq touches", boostEqTouches),
                new Pair<>("number of directivity touches", directivityTouches),
                new Pair<>("number of ear mute touches", earMuteTouches),
                new Pair<>("number of global mute touches", globalMuteTouches),
                new Pair<>("number of treble/bass touches", trebleBassTouches),
                new Pair<>("number of world volume touches", worldVolumeTouches),
                new Pair<>("from widget", fromWidget));

        // Clearing the state here makes the next updateSnapshot capture a new baseline.
        this.reset();
    }

    /**
     * The change methods do not check the initialized flag, so counts keep growing while analytics
     * is off; a snapshot still needs a baseline before anything is sent.
     */
    public void balanceChanged(int val) {
        balanceTouches++;
        balance = val;
    }

    public void boostEqChanged(int val) {
        boostEqTouches++;
        boostEq = LabelFormatter.getBoostLabel(val);
    }

    public void directivityChanged(int val) {
        directivityTouches++;
        directivity = LabelFormatter.getAwarenessLabel(val);
    }

    public void earMuteChanged(int val) {
        earMuteTouches++;
        earMute = LabelFormatter.getEarsLabel(val);
    }

    public void globalMuteChanged(boolean val) {
        globalMuteTouches++;
        globalMute = val;
    }

    public void trebleBassChanged(int val) {
        trebleBassTouches++;
        trebleBass = val;
    }

    public void worldVolumeChanged(int val) {
        worldVolumeTouches++;
        worldVolume = val;
    }

    /**
     * Clears every count, current value, the baseline and the widget flag; trackSnapshot calls
     * this after it sends.
     */
    public void reset() {
        boostEqTouches = 0;
        balanceTouches = 0;
        directivityTouches = 0;
        earMuteTouches = 0;
        globalMuteTouches = 0;
        trebleBassTouches = 0;
        worldVolumeTouches = 0;

        balance = null;
        boostEq = null;
        directivity = null;
        earMute = null;
        globalMute = null;
        trebleBass = null;
        worldVolume = null;

        snapshot = null;
        fromWidget = false;
    }

    /**
     * Returns early when parser is null or both its decoded map and array map are null.
     */
    public void trackDataCollection(StatusPayloadParser parser, Date lastDate, boolean isValid) {
        if (initialized.get() || isDataMissing(parser)) return;

        // The data length is passed as the properties map's starting capacity.
        com.segment.analytics.Properties data = new com.segment.analytics.Properties(parser.getLengthOfData());
        data.putValue("raw data", ByteUtils.toHex(parser.getRawData()));
        data.putValue("previous data collection date", dateFormat.format(lastDate));
        data.putValue("current date", dateFormat.format(new Date()));
        data.putValue("timestamp valid", isValid);
        // Firmware version is added only when it is non-null and non-empty.
        String firmwareVersion = BmapConnection.getActiveConnectedDevice().getCurrentFirmwareVersion();
        if (firmwareVersion != null && !firmwareVersion.isEmpty()) {
            data.putValue("firmware version", firmwareVersion);
        }
        // THIS is only supported for data versions 4-8
        if (parser.getContentVersion() <= 8 && parser.getContentVersion() >= 4) {
            // For content versions 4 through 8 inclusive, each decoded entry is added as it is,
            // and each int array is added as its Arrays.toString form, such as "[1, 2, 3]".
            final Map<String, Object> map = parser.getDecodedData();

            for (Map.Entry<String, Object> entry : map.entrySet()) {
                data.putValue(entry.getKey(), entry.getValue());
            }

            final Map<String, int[]> arrays = parser.getArrayData();

            for (String key : arrays.keySet()) {
                data.putValue(key, Arrays.toString(arrays.get(key)));
            }
        }
        client.track("Data Collection", data);
    }

    public boolean getAnalyticsPreference(Context context) {
        // An unset preference reads as false; callers treat true as analytics being disabled.
        return PrefsHelper.getBoolean(context, context.getString(R.string.pref_analytics), false);
    }

    public void setAnalyticsDisabledPreference(boolean disabled) {
        // On disable, the stored user identity is cleared before opting out; the flag copy then
        // makes the log methods return early.
        if (disabled) client.reset();
        client.optOut(disabled);
        this.initialized.set(disabled);
    }

    public void trackSerialNumber(String serialNumber) {
        // A serial number that equals the one already in the context traits is skipped, so
        // identify is not repeated for the same device.
        if (initialized.get() || serialNumber == null || isSerialNumberTracked(serialNumber)) return;
        final Traits serial = new Traits();
        serial.putValue("Serial Number", serialNumber);
        client.identify(serial);
    }

    public void setFromWidget(boolean value) {
        this.fromWidget = value;
    }

    public void trackModeSaved(Mode mode, boolean usedDefaultValues) {
        // "did overwrite" is simply the negation of usedDefaultValues, and system modes are
        // labelled "top 4".
        EventLogger.get().logEventWithParams(
                "Mode Saved",
                new Pair<>("mode name", mode.getName()),
                new Pair<>("world volume", mode.getWorldVolume()),
                new Pair<>("treble/bass", mode.getTone()),
                new Pair<>("directivity", LabelFormatter.getAwarenessLabel(mode.getDirectionality())),
                new Pair<>("balance", mode.getBalance()),
                new Pair<>("mode icon", ModeIcon.get(mode.getIconId()).name()),
                new Pair<>("did overwrite", !usedDefaultValues),
                new Pair<>("mode type", mode.isSystemMode()
                        ? "top 4"
                        : "custom"),
                new Pair<>("using default values", usedDefaultValues));
    }

    /**
     * Runs only when the stored preference says disabled and the one-time notice has not been sent
     * yet.
     */
    public void disableAnalytics(Context context, String mCurrentSerialNumber) {
        if (!this.getAnalyticsPreference(context)) return;
        if (hasSentDisabledEvent(context)) return;
        client.reset();
        // The flag blocks the generic log methods while the client stays opted in, so only the
        // direct track call below is sent. It is flushed at once, before the scheduled opt-out
        // runs.
        this.initialized.set(true);
        client.optOut(false);
        client.track("User Has Disabled Analytics", toProperties(new Pair<>("Disabled Serial Number", mCurrentSerialNumber)));
        client.flush();
        // Recording the send before scheduling the opt-out means later calls return at the check
        // above.
        this.setAlreadySentDisabledOneTimeEvent(context);
        scheduleAnalyticsDisable();
    }

    /**
     * active true means the "analytics disabled" setting was switched on. That path sends one
     * notice while still opted in and then schedules the opt-out. The other path cancels any
     * pending opt-out and re-enables the client before logging, so its event is no longer blocked
     * by the flag.
     */
    public void onAnalyticsSettingChanged(boolean active) {
        if (active) {
            this.initialized.set(true);
            client.optOut(false);
            client.track(
                    "Setting Updated",
                    toProperties(
                            new Pair<>("setting type", "analytics disabled"),
                            new Pair<>("setting value", true),
                            new Pair<>("product id", "0x4015")));
            client.flush();
            scheduleAnalyticsDisable();
        } else {
            if (analyticsEnableSubscription != null) {
                analyticsEnableSubscription.unsubscribe();
            }
            Analytics.get().setAnalyticsDisabledPreference(false);
            Analytics.get().logEventWithParams(
                    "Setting Updated",
                    new Pair<>("setting type", "analytics disabled"),
                    new Pair<>("setting value", false),
                    new Pair<>("product id", "0x4015"));
        }
    }

    public void setAlreadySentDisabledOneTimeEvent(Context context) {
        PrefsHelper.setBoolean(context, context.getString(R.string.pref_analytics_disabled_event_has_sent_one_time), true);
    }

    /**
     * An unset value reads as false, so the notice is sent the first time it is asked for.
     */
    private boolean hasSentDisabledEvent(Context context) {
        return PrefsHelper.getBoolean(context, context.getString(R.string.pref_analytics_disabled_event_has_sent_one_time), false);
    }

    private void logSnapshotError(Throwable throwable) {
        Timber.e(throwable, "Error: Could not send Snapshot analytic");
    }

    /**
     * This checks every Presets field that updateSnapshot and trackSnapshot read through;
     * s.enabled is not checked.
     */
    private boolean isSnapshotValid(Presets s) {
        return s != null &&
                s.directionality != null &&
                s.window != null &&
                s.level != null &&
                s.sensitivity != null &&
                s.mode != null;
    }

    /**
     * The data counts as missing only when both maps are null; a parser with just one map still
     * passes.
     */
    private boolean isDataMissing(StatusPayloadParser parser) {
        return parser == null || (parser.getArrayData() == null && parser.getDecodedData() == null);
    }

    private boolean isSerialNumberTracked(String serialNumber) {
        // Reads the serial from the traits that Segment's context keeps, as stored by
        // trackSerialNumber.
        String currentSerial = (String) client.getAnalyticsContext().traits().get("Serial Number");
        return currentSerial != null && currentSerial.equals(serialNumber);
    }

    /**
     * Cancels any earlier timer, so only the latest request opts out ten seconds later. The timer
     * has no observeOn, so the opt-out runs on the timer's scheduler rather than the main thread.
     */
    private void scheduleAnalyticsDisable() {
        if (analyticsEnableSubscription != null) {
            analyticsEnableSubscription.unsubscribe();
        }
        analyticsEnableSubscription = Observable.timer(10000, TimeUnit.MILLISECONDS)
                .subscribe(tick -> {
                    setAnalyticsDisabledPreference(true);
                });
    }

}
