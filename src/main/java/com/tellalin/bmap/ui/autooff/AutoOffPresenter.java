package com.tellalin.bmap.ui.autooff;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.ui.hearing.DevicePresenter;
import com.tellalin.bmap.ui.hearing.ManagerProvider;

import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceMinutesEvent;
import io.intrepid.bose_bmap.event.external.settings.StandbyTimerEvent;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * Auto-off settings of the connected device, behind the auto-off screen (AutoOffContract). There
 * are three choices: off, power down after the device is inactive for a time (the standby timer),
 * or power down a time after the earbuds were taken out (the doff auto-off timer, which the device
 * reports back in minutes). The attached TimerView shows the choice: showLoading for off,
 * showSaveError with the minutes text for inactivity, showMessage for earbuds removed.
 */
public class AutoOffPresenter extends DevicePresenter<DevicePresenter.ViewContract, AutoOffPresenter.Listener>
        implements AutoOffContract.AutoOffView {

    /**
     * Told when the auto-off state changes or a choice is saved; it also provides the device.
     */
    public interface Listener extends ManagerProvider {
        void onAutoOffStateChanged();

        void onAutoOffSaved();
    }

    /** Minutes used when a timer choice is made before any value is known. */
    static final int DEFAULT_TIMEOUT_MINUTES = 20;

    private final TimerValueFormatter formatter;
    private AutoOffContract.TimerView timerView;
    private Subscription minutesSubscription;
    /** Minutes of the current choice: 0 is off, -1 means no value is known yet. */
    private int currentValue = -1;
    private boolean earbudsMode = false;
    private boolean valuesChanged = false;

    public <V extends DevicePresenter.ViewContract & TimerValueFormatter> AutoOffPresenter(V view, Listener listener) {
        super(view, listener);
        this.formatter = view;
    }

    public AutoOffContract.AutoOffView attachView(AutoOffContract.TimerView timerView) {
        this.timerView = timerView;
        showState();
        return this;
    }

    public void clearView() {
        timerView = null;
    }

    @Override
    public void start() {
        stop();
        BmapManager manager = getBmapManager();
        if (manager != null) {
            minutesSubscription = Subscriptions.from(
                    manager.<HearingAssistanceMinutesEvent>observeType(HearingAssistanceMinutesEvent.class)
                            .subscribe(event -> onDoffMinutes(event.getMinutes()), error -> { }),
                    manager.<StandbyTimerEvent>observeType(StandbyTimerEvent.class)
                            .subscribe(event -> onStandbyMinutes(event.getMinutes()), error -> { }));
        }
        BmapManager.HearingAssistanceActions device = getDevice();
        if (device != null) {
            device.getDoffAutoOffTimer();
            device.getStandByTimer();
        }
    }

    @Override
    public void stop() {
        if (minutesSubscription != null) {
            minutesSubscription.unsubscribe();
            minutesSubscription = null;
        }
    }

    /** The device reported its doff auto-off timer: a positive value is the earbuds-removed choice. */
    void onDoffMinutes(int minutes) {
        if (minutes > 0) {
            earbudsMode = true;
            currentValue = minutes;
        } else if (earbudsMode || currentValue == -1) {
            earbudsMode = false;
            currentValue = 0;
        }
        showState();
        model.onAutoOffStateChanged();
    }

    /** The device reported its standby timer: the inactivity choice, unless earbuds-removed is on. */
    void onStandbyMinutes(int minutes) {
        if (!earbudsMode) {
            currentValue = minutes;
            showState();
            model.onAutoOffStateChanged();
        }
    }

    public boolean isEarbudsMode() {
        return earbudsMode;
    }

    /** true applies the earbuds-removed choice; false first asks the user to confirm it. */
    @Override
    public void setAutoOffEnabled(boolean isEnabled) {
        if (isEnabled) {
            setNewEarbudsRemovedTimerValue(currentValue > 0 ? currentValue : DEFAULT_TIMEOUT_MINUTES);
        } else if (timerView != null) {
            timerView.showSaveDialog();
        }
    }

    /** The inactivity choice, keeping the current minutes when there are any. */
    @Override
    public void showTimeoutOptions() {
        setNewInactiveDeviceTimerValue(currentValue > 0 ? currentValue : DEFAULT_TIMEOUT_MINUTES);
    }

    /** The earbuds-removed choice was confirmed. */
    @Override
    public void hideTimeoutOptions() {
        setAutoOffEnabled(true);
    }

    @Override
    public void setNewInactiveDeviceTimerValue(int timeoutMinutes) {
        BmapManager.HearingAssistanceActions device = getDevice();
        if (device != null) {
            if (earbudsMode) {
                device.setAndGetDoffAutoOffTimer(0);
            }
            device.setStandbyTimer(timeoutMinutes);
        }
        earbudsMode = false;
        currentValue = timeoutMinutes;
        showState();
        model.onAutoOffStateChanged();
    }

    @Override
    public void setNewEarbudsRemovedTimerValue(int timeoutMinutes) {
        BmapManager.HearingAssistanceActions device = getDevice();
        if (device != null) {
            device.setAndGetDoffAutoOffTimer(timeoutMinutes);
        }
        earbudsMode = true;
        valuesChanged = true;
        currentValue = timeoutMinutes;
        showState();
        model.onAutoOffStateChanged();
    }

    /** The off choice: both timers off. */
    @Override
    public void saveAutoOff() {
        BmapManager.HearingAssistanceActions device = getDevice();
        if (device != null) {
            device.setAndGetDoffAutoOffTimer(0);
            device.setStandbyTimer(0);
        }
        earbudsMode = false;
        currentValue = 0;
        showState();
        model.onAutoOffSaved();
    }

    @Override
    public boolean isAutoOffAvailable() {
        return currentValue != -1;
    }

    /** True once the earbuds-removed choice was made, until cleared (the screen reports it). */
    @Override
    public boolean hasValuesChanged() {
        return valuesChanged;
    }

    @Override
    public void setHaveValuesChanged(boolean changed) {
        valuesChanged = changed;
    }

    @Override
    public int getCurrentAutoOffValue() {
        return currentValue;
    }

    private void showState() {
        if (timerView == null) {
            return;
        }
        timerView.showDone();
        if (currentValue <= 0) {
            timerView.showLoading();
        } else if (earbudsMode) {
            timerView.showMessage(formatter.formatValue(currentValue));
        } else {
            timerView.showSaveError(formatter.formatValue(currentValue));
        }
    }
}
