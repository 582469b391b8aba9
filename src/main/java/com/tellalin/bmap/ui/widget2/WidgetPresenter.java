/*
 * Mirrors a hearing device's world volume, bass/treble, global mute, directionality and related
 * settings for a widget view, and turns string commands into device writes. start subscribes to
 * device events that keep the cached fields current. onDeviceConnected sets the widget tag on the
 * device and fetches all settings at once through initObservable. Each command that writes to the
 * device goes through executeDeviceAction, which waits up to 15 seconds for the device and falls
 * back to showDisconnected on a timeout or error. One subscription field holds the pending fetch
 * or action, and cancelPendingFetch drops it before each new one, so only the newest request stays
 * live.
 */
package com.tellalin.bmap.ui.widget2;

import com.tellalin.bmap.rx.ConnectedDevicePresenter;
import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.ui.devices2.EarFitState;
import io.intrepid.bose_bmap.event.external.hearing.BooleanSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.DirectionalityEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceDataEvent;
import io.intrepid.bose_bmap.event.external.hearing.LoudnessEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.Directionality;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.LiveMetricsData;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.MutingSetting;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;

public class WidgetPresenter extends ConnectedDevicePresenter<WidgetPresenter.WidgetView> {
    /**
     * This scheduler is used for the timeouts in start, in executeDeviceAction and in the second
     * timeout of initObservable. The public constructor passes the Android main thread, and the
     * package-private one accepts any scheduler.
     */
    private final Scheduler scheduler;
    /**
     * Ear placement events update this flag. When it is true, directionality cycling goes through
     * HYPER instead of FOCUSED or FRONT.
     */
    private boolean singleEarWorn = false;
    /**
     * Holds at most one pending fetch or action. It is separate from the inherited subscriptions
     * collection that carries the event streams.
     */
    private Subscription subscription;

    /**
     * 1 means muted and 0 means not muted. It starts at 0 before any fetch or event.
     */
    private int globalMuteState;
    private HearingAssistancePackets.MutingSetting muting;
    /**
     * The command handlers keep their own writes within -50 to 100 for world volume and -50 to 50
     * for bass/treble. Fetches and events store whatever the device reports.
     */
    private int worldVolume;
    private int bassTreble;
    private HearingAssistancePackets.Directionality directionality;
    private HearingAssistancePackets.ChannelMapping limits;
    private HearingAssistancePackets.LoudnessMappingSetting lrOffset;
    private HearingAssistancePackets.BoostEqSetting boostEq;

    WidgetPresenter(WidgetView view, Scheduler scheduler) {
        super(view);

        this.scheduler = scheduler;
    }

    public WidgetPresenter(WidgetView view) {
        this(view, rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    protected void onDeviceDisconnected() {
        // The disabled and error views are shown only if isDeviceConnected is already false when
        // this runs.
        if (!isDeviceConnected()) {
            view.showDisabled();
            view.showError();
        }
    }

    @Override
    protected void onDeviceConnected() {
        // The same tag is set back to false in stop, so the true flag lasts from connection until
        // the presenter stops.
        connectedDevice.setHearingAssistanceVersion("_stetson_widget_service_precenter_", true);
        initObservable();
    }

    @Override
    public void start() {
        super.start();

        // Each event type is mapped to its payload and routed to a handler that updates a cached
        // field and usually the view.
        subscriptions.add(
                manager.observeType(DirectionalityEvent.class).map(e -> e.directionality)
                        .subscribe(this::onDirectionalityChanged)
        );
        subscriptions.add(
                manager.observeType(BooleanSettingEvent.class).map(e -> e.enabled)
                        .subscribe(this::onGlobalMuteChanged)
        );
        subscriptions.add(
                manager.observeType(LoudnessEvent.class).map(e -> e.loudness)
                        .subscribe(this::onVolumeAndBassChanged)
        );
        subscriptions.add(
                manager.observeType(HearingAssistanceDataEvent.class).map(HearingAssistanceDataEvent::getPayload)
                        .subscribe(this::onEarPlacementEvent)
        );

        // This is a watchdog: if observeDevice emits nothing within 15 seconds, the view shows
        // disconnected. The first emission is ignored and take(1) ends the stream. It is kept in
        // neither subscription nor subscriptions.
        observeDevice().timeout(15000, TimeUnit.MILLISECONDS, scheduler)
                .take(1)
                .subscribe(aBoolean -> {
                }, throwable -> showDisconnected());
    }

    @Override
    public void stop() {
        // The pending request is cancelled and the tag cleared before super.stop. connectedDevice
        // is null-checked because no connection may ever have happened.
        cancelPendingFetch();
        if (connectedDevice != null) {
            connectedDevice.setHearingAssistanceVersion("_stetson_widget_service_precenter_", false);
        }
        super.stop();
    }

    void showDisconnected() {
        cancelPendingFetch();
        view.showDisabled();
        view.showError();
    }

    public void initObservable() {
        cancelPendingFetch();

        // A successful fetch emits the zip's true, so notifyMuteChanged(true) shows muted. If the
        // first 15-second wait fails, the error handler turns it into false, which shows disabled.
        // Only an error after that point reaches showDisconnected.
        subscription = observeDevice().take(1)
                .timeout(15000, TimeUnit.MILLISECONDS)
                .flatMap(aBoolean -> getWidgetDeviceProperties(),
                        throwable -> Observable.just(false),
                        (rx.functions.Func0) ((rx.functions.Func0<Observable>) () -> null))
                // now notify state
                .timeout(15000, TimeUnit.MILLISECONDS, scheduler)
                .take(1)
                .subscribe(mute -> notifyMuteChanged((boolean) mute),
                        throwable -> showDisconnected());
    }

    Observable<Boolean> getWidgetDeviceProperties() {
        // zip waits for the first value of all seven reads, stores them in the fields and emits
        // true. An error in any one read fails the whole fetch.
        return Observable.zip(
                connectedDevice.getLimits(),
                connectedDevice.getLROffset(),
                connectedDevice.getGlobalMuteState(),
                connectedDevice.getDirectionality(),
                connectedDevice.getLoudnessAndTone(),
                connectedDevice.getMuting(),
                connectedDevice.getBoostEq(),
                (newLimits, newLrOffset, newGlobalMute, newDirectionality, newLoudness, newMuting, newBoostEq) -> {
                    limits = newLimits;
                    lrOffset = newLrOffset;
                    globalMuteState = newGlobalMute ? 1 : 0;
                    directionality = newDirectionality;
                    // Loudness frequency is cached as worldVolume and lowGain as bassTreble, the
                    // same mapping onVolumeAndBassChanged uses.
                    worldVolume = newLoudness.frequency;
                    bassTreble = newLoudness.lowGain;
                    muting = newMuting;
                    boostEq = newBoostEq;
                    return true;
                });
    }

    private Presets buildState() {
        // Builds a snapshot from the cached fields. worldVolume is narrowed to short and
        // bassTreble fills both gain arguments, so bass and treble always move together.
        Presets presets = new Presets(
                limits,
                lrOffset,
                new HearingAssistancePackets.BandOffsetSetting((short) worldVolume, bassTreble, bassTreble),
                muting,
                directionality,
                boostEq,
                globalMuteState == 1,
                -1);
        return presets;
    }

    /**
     * Returns the 1 or 0 form rather than a boolean.
     */
    public int getIsGlobalMuted() {
        return globalMuteState;
    }

    public int getWorldVolume() {
        return worldVolume;
    }

    public int getBassTreble() {
        return bassTreble;
    }

    public HearingAssistancePackets.Directionality getDirectionality() {
        return directionality;
    }

    /**
     * Unknown commands are ignored. The directionality fetch shows nothing until a fetch or event
     * has set directionality, because it starts null.
     */
    public void handleCommand(String command) {
        switch (command) {
            case "_fetch_widget_world_volume_":
                view.showWorldVolume(worldVolume);
                break;
            case "_fetch_widget_treble_bass_":
                view.showBassTreble(bassTreble);
                break;
            case "_fetch_widget_global_mute_":
                view.showGlobalMute(globalMuteState);
                break;
            case "_fetch_widget_directionality_":
                if (directionality != null) {
                    view.showDirectionality(directionality.get());
                }
                break;
            case "_next_directivity_value_":
                // Each action runs only if the device emits within 15 seconds. It first sends the
                // view a snapshot of the state before the change, then writes to the device, then
                // reports the new value.
                executeDeviceAction((ignored) -> {
                    view.showWidgetState(buildState());
                    HearingAssistancePackets.Directionality nextDirectionality = getNextDirectionality();

                    connectedDevice.setDirectionality(nextDirectionality);
                    view.showDirectionalityMode(nextDirectionality);
                });
                break;
            case "_previous_directivity_value_":
                executeDeviceAction((ignored) -> {
                    view.showWidgetState(buildState());
                    HearingAssistancePackets.Directionality nextDirectionality = getPreviousDirectionality();

                    connectedDevice.setDirectionality(nextDirectionality);
                    view.showDirectionalityMode(nextDirectionality);
                });
                break;
            case "_toggle_mute_value_":
                executeDeviceAction((ignored) -> {
                    view.showWidgetState(buildState());
                    // Mute is requested when the cached state is 0. The cache itself changes only
                    // when a BooleanSettingEvent arrives, so two taps before that event both send
                    // the same value.
                    boolean mute = globalMuteState == 0;

                    connectedDevice.setGlobalMute(mute);
                    view.showMuteState(mute);
                });
                break;
            case "_increase_world_volume_":
                // At the limit nothing is sent. Below it, the step is capped: a cached 98 gives
                // min(103, 100) = 100. The cached value is not updated here, so repeated taps
                // build on the last event's value.
                if (worldVolume == 100) {
                    break;
                }
                executeDeviceAction((ignored) -> {
                    view.showWidgetState(buildState());
                    short newWorldVolume = (short) min(worldVolume + 5, 100);
                    connectedDevice.setLoudnessAndTone(
                            new HearingAssistancePackets.BandOffsetSetting(newWorldVolume, bassTreble, bassTreble),
                            true);
                    view.showWorldVolumeChange(newWorldVolume);
                });
                break;
            case "_decrease_world_volume_":
                // A cached -48 gives max(-53, -50) = -50, and an exact -50 sends nothing.
                if (worldVolume == -50) {
                    break;
                }
                executeDeviceAction((ignored) -> {
                    view.showWidgetState(buildState());
                    short newWorldVolume = (short) max(worldVolume - 5, -50);
                    connectedDevice.setLoudnessAndTone(
                            new HearingAssistancePackets.BandOffsetSetting(newWorldVolume, bassTreble, bassTreble),
                            true);
                    view.showWorldVolumeChange(newWorldVolume);
                });
                break;
            case "_increase_bass_treble_":
                // A cached 47 gives min(52, 50) = 50, and an exact 50 sends nothing.
                if (bassTreble == 50) {
                    break;
                }
                executeDeviceAction((ignored) -> {
                    view.showWidgetState(buildState());
                    int newBassTreble = min(bassTreble + 5, 50);
                    connectedDevice.setLoudnessAndTone(
                            new HearingAssistancePackets.BandOffsetSetting(
                                    (short) worldVolume, newBassTreble, newBassTreble),
                            true);
                    view.showBassTrebleChange(newBassTreble);
                });
                break;
            case "_decrease_bass_treble_":
                // A cached -47 gives max(-52, -50) = -50, and an exact -50 sends nothing.
                if (bassTreble == -50) {
                    break;
                }
                executeDeviceAction((ignored) -> {
                    view.showWidgetState(buildState());
                    int newBassTreble = max(bassTreble - 5, -50);
                    connectedDevice.setLoudnessAndTone(
                            new HearingAssistancePackets.BandOffsetSetting(
                                    (short) worldVolume, newBassTreble, newBassTreble),
                            true);
                    view.showBassTrebleChange(newBassTreble);
                });
                break;
        }
    }

    Directionality getNextDirectionality() {
        // The forward cycle is EVERYWHERE, FOCUSED, FRONT, EVERYWHERE. With one ear worn or a
        // nonzero muting payload, it is EVERYWHERE, HYPER, EVERYWHERE. A null directionality takes
        // the last branch like EVERYWHERE does, and that branch reads muting set by the fetch.
        if (Directionality.FOCUSED.equals(directionality)) {
            return Directionality.FRONT;
        } else if (Directionality.FRONT.equals(directionality) || Directionality.HYPER.equals(directionality)) {
            return Directionality.EVERYWHERE;
        } else {
            if (singleEarWorn || muting.getPayload() != MutingSetting.ZERO.getPayload()) {
                return Directionality.HYPER;
            } else {
                return Directionality.FOCUSED;
            }
        }
    }

    Directionality getPreviousDirectionality() {
        // The backward cycle is EVERYWHERE, FRONT, FOCUSED, EVERYWHERE. With one ear worn or a
        // nonzero muting payload, HYPER is chosen from EVERYWHERE, just as in the forward
        // direction.
        if (Directionality.FOCUSED.equals(directionality) || Directionality.HYPER.equals(directionality)) {
            return Directionality.EVERYWHERE;
        } else if (Directionality.FRONT.equals(directionality)) {
            return Directionality.FOCUSED;
        } else {
            if (singleEarWorn || muting.getPayload() != MutingSetting.ZERO.getPayload()) {
                return Directionality.HYPER;
            } else {
                return Directionality.FRONT;
            }
        }
    }

    private void notifyMuteChanged(boolean mute) {
        // An unmuted device shows the disabled state, the same view showDisconnected uses.
        if (mute) {
            view.showMuted();
        } else {
            view.showDisabled();
        }
    }

    private void executeDeviceAction(rx.functions.Action1<ConnectedDevicePresenter<?>> subscribeAction) {
        // The previous request is cancelled first. The action receives the value observeDevice
        // emits and ignores it.
        cancelPendingFetch();

        subscription = observeDevice().timeout(15000, TimeUnit.MILLISECONDS, scheduler)
                .take(1)
                .subscribe(subscribeAction, throwable -> showDisconnected());
    }

    /**
     * Returns the smaller of a and the bound, so min(105, 100) is 100. max likewise returns the
     * larger, so max(-55, -50) is -50.
     */
    private int min(int a, int min) {
        return a > min ? min : a;
    }

    private int max(int a, int max) {
        return a < max ? max : a;
    }

    /**
     * Both the cache and the view are updated, and the view gets the numeric form from get().
     */
    private void onDirectionalityChanged(HearingAssistancePackets.Directionality directionality) {
        this.directionality = directionality;
        view.showDirectionality(directionality.get());
    }

    private void onGlobalMuteChanged(boolean muted) {
        globalMuteState = muted ? 1 : 0;
        view.showGlobalMute(globalMuteState);
    }

    private void onVolumeAndBassChanged(HearingAssistancePackets.BandOffsetSetting data) {
        // The view is notified only when a value actually changes, so an event repeating the
        // cached volume and bass causes no update.
        if (worldVolume != data.frequency) {
            worldVolume = data.frequency;
            view.showWorldVolume(worldVolume);
        }

        if (bassTreble != data.lowGain) {
            bassTreble = data.lowGain;
            view.showBassTreble(bassTreble);
        }
    }

    private void cancelPendingFetch() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void onEarPlacementEvent(LiveMetricsData data) {
        // Only events with readings change the flag. Exactly one ear in means single ear. The view
        // is not notified; the flag only steers the next directionality choice.
        EarFitState state = new EarFitState(data, null);
        boolean singleEarWorn = isSingleEarWorn(state);
        if (state.hasReadings() && this.singleEarWorn != singleEarWorn) {
            this.singleEarWorn = singleEarWorn;
        }
    }

    private boolean isSingleEarWorn(EarFitState state) {
        return state.getIsInRightEar() != state.getIsInLeftEar();
    }

    public interface WidgetView extends ConnectedDeviceView {
        void showWidgetState(Presets presets);

        void showDisabled();

        void showError();

        void showMuted();

        void showMuteState(boolean muteState);

        void showBassTreble(int bassTreble);

        void showWorldVolume(int worldVolume);

        void showGlobalMute(int globalMuteState);

        void showDirectionality(int directionality);

        void showDirectionalityMode(Directionality directionality);

        void showBassTrebleChange(int bassTreble);

        void showWorldVolumeChange(int worldVolume);
    }
}
