/*
 * Tracks whether the earbuds are worn, using live metric events, while hearing assistance is
 * supported and active. startDonDoffMonitoring subscribes to those events and switches a device
 * flag on. Each complete reading updates the view and a relay that reports whether both ears
 * agree. A 10-second timer, restarted by every event, toggles the flag off and on when no event
 * arrives in that window. The stored reading is cleared by stop when assistance is active and
 * supported, and by the disabled callback, after which both ear getters return false.
 */
package com.tellalin.bmap.ui.features;

import static com.trello.rxlifecycle.android.ActivityEvent.PAUSE;

import com.tellalin.bmap.ui.devices2.EarFitState;
import com.tellalin.bmap.ui.hearing.DevicePresenter;
import com.tellalin.bmap.ui.hearing.HearingAssistancePresenter;

import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceDataEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class DonDoffPresenter extends HearingAssistancePresenter<DonDoffPresenter.DonDoffView, HearingAssistancePresenter.HearingAssistanceContract> {

    /**
     * Milliseconds without an event before the device flag is toggled to refresh the stream.
     */
    private static final int DON_DOFF_NOTIFICATION_INTERVAL = 10000;

    private boolean autoStart = false;
    private EarFitState lastState;

    private Subscription donDoffSubscription;

    /**
     * Starts as true. After each complete reading it holds true when both buds are in or both are
     * out, and false when only one is in.
     */
    private com.jakewharton.rxrelay.BehaviorRelay<Boolean> areBothEarbudsInOrOutSubject;

    private Subscription notificationTimer;

    public interface DonDoffView extends DevicePresenter.ViewContract {
        void showEarsNotIn();
        void showBothEarsIn();
    }

    public DonDoffPresenter(DonDoffView donDoffView, HearingAssistanceContract screen, boolean autoStart) {
        super(donDoffView, screen);
        this.autoStart = autoStart;
        areBothEarbudsInOrOutSubject = com.jakewharton.rxrelay.BehaviorRelay.create(true);
    }

    @Override
    public void stop() {
        super.stop();

        // The flag is only turned off under the same conditions that startDonDoffMonitoring
        // requires before turning it on.
        if (hearingAssistanceActive && hearingAssistanceSupported) {
            onBothEarsOut();
        }

        cancelNotificationTimer();
    }

    @Override
    protected void onHearingAssistanceEnabled() {
        if (autoStart) {
            startDonDoffMonitoring();
        }
    }

    @Override
    protected void onHearingAssistanceDisabled() {
        lastState = null;
        view.showBothEarsIn();
    }

    public com.jakewharton.rxrelay.BehaviorRelay<Boolean> getAreBothEarbudsInOrOutSub() {
        return areBothEarbudsInOrOutSubject;
    }

    public void startDonDoffMonitoring() {
        if (!hearingAssistanceSupported || !hearingAssistanceActive) { return; }

        // Dropping the previous subscription prevents each event from being handled twice when
        // monitoring is started again.
        cancelDonDoffSubscription();

        donDoffSubscription = getBmapManager().observeType(HearingAssistanceDataEvent.class)
                .compose(view.bindUntilEvent(PAUSE))
                .map(HearingAssistanceDataEvent::getPayload)
                .subscribe(this::onDonDoffEvent);

        setDonDoffActive(true);
    }

    private void onBothEarsOut() {
        setDonDoffActive(false);
        lastState = null;
    }

    private void setDonDoffActive(boolean active) {
        // Without a device, the flag is not sent and the timer is neither started nor cancelled.
        if (getDevice() == null) { return; }

        getDevice().setHearingAssistanceVersion("_don_doff_home_manager_", active);

        setupNotificationTimer(active);
    }

    private void onDonDoffEvent(HearingAssistancePackets.LiveMetricsData payload) {
        // The timer is restarted before the completeness check, so incomplete readings also hold
        // off the refresh.
        startNotificationTimer();
        // The previous complete state is passed in, and the early return below means lastState is
        // never replaced by a partial reading.
        EarFitState newState = new EarFitState(payload, lastState);
        if (!newState.hasReadings() || !newState.isComplete()) {
            // Ignore incomplete readings.
            return;
        }

        lastState = newState;
        if (newState.getIsInRightEar() && newState.getIsInLeftEar()) {
            view.showBothEarsIn();
        } else {
            view.showEarsNotIn();
        }

        // Example: left in and right out pushes false; both out pushes true.
        areBothEarbudsInOrOutSubject.call(isSameEarState(newState));
    }

    public boolean getIsDonDoffLeftEarIn() {
        return lastState != null && lastState.getIsInLeftEar();
    }

    public boolean getIsDonDoffRightEarIn() {
        return lastState != null && lastState.getIsInRightEar();
    }

    private void setupNotificationTimer(boolean active) {
        if (active) {
            startNotificationTimer();
        } else {
            cancelNotificationTimer();
        }
    }

    private void startNotificationTimer() {
        cancelNotificationTimer();
        notificationTimer = Observable.timer(DON_DOFF_NOTIFICATION_INTERVAL, TimeUnit.MILLISECONDS)
                .compose(view.bindUntilEvent(PAUSE))
                .subscribe(aLong -> refreshDonDoffState());
    }

    private void cancelNotificationTimer() {
        if (notificationTimer != null) {
            notificationTimer.unsubscribe();
            notificationTimer = null;
        }
    }

    private void cancelDonDoffSubscription() {
        if (donDoffSubscription != null) {
            donDoffSubscription.unsubscribe();
            donDoffSubscription = null;
        }
    }

    private boolean isSameEarState(EarFitState state) {
        return state.getIsInLeftEar() == state.getIsInRightEar();
    }

    private void refreshDonDoffState() {
        // Switching off and then on cancels the timer and starts it again, so the refresh repeats
        // every 10 seconds for as long as no events arrive.
        setDonDoffActive(false);
        setDonDoffActive(true);
    }
}
