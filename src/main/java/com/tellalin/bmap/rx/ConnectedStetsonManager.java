/*
 * Exposes a connected device's hearing-assistance settings as RxJava Observables. Each getter or
 * setter first sends a request through getBmapInterface() at call time, not at subscription. It
 * then returns manager.observeType for the matching event class, mapped to the value of interest,
 * so results arrive as events, not return values. One static EventBusSubscriptions object re-posts
 * those bus events to BmapManager's subscribers. It is registered when the instance count goes
 * from 0 to 1 and unregistered when releaseEventSubscription brings the count back to 0, so each
 * construction needs one release. observeDeviceState combines ten such streams into a
 * HearingAssistanceConfig.
 */
package com.tellalin.bmap.rx;

import android.support.annotation.Keep;

import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.rx.hearing.Presets;

import io.intrepid.bose_bmap.event.external.collection.DataEvent;
import io.intrepid.bose_bmap.event.external.hearing.BooleanSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.DirectionalityEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceByteEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceByteSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceDataEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceMinutesEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistancePayloadEvent;
import io.intrepid.bose_bmap.event.external.hearing.LoudnessEvent;
import io.intrepid.bose_bmap.event.external.hearing.LrOffsetEvent;
import io.intrepid.bose_bmap.event.external.hearing.LrOffsetSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.VersionEvent;
import io.intrepid.bose_bmap.event.external.sensors.BatteryLevelEvent;
import io.intrepid.bose_bmap.event.external.settings.ProductNameEvent;
import io.intrepid.bose_bmap.event.internal.DeviceConnectedEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.enums.NotificationBitmask;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * Every method works through the inherited manager field and getBmapInterface() from
 * BmapConnectedDeviceManager.
 */
class ConnectedStetsonManager extends BmapConnectedDeviceManager implements BmapManager.HearingAssistanceActions {
    /**
     * Three-byte fallback payload for setAlgorithmControl when the caller passes null. That method
     * changes only bit 0x2 of the first byte.
     */
    private static final HearingAssistancePackets.AlgorithmControlPayload defaultAlgorithmControl
            = new HearingAssistancePackets.AlgorithmControlPayload(new byte[]{
            0x03,
            0x66,
            0x73,
    });
    /**
     * One object for all instances. EventBus rejects registering an object that is already
     * registered, and the instance count prevents that.
     */
    static final EventBusSubscriptions sharedEventBusSubscriptions = new EventBusSubscriptions();
    /**
     * Number of instances that have not yet been released. It is changed only while holding the
     * ConnectedStetsonManager.class lock, so registering and unregistering cannot interleave.
     */
    private static AtomicInteger subscriberCount = new AtomicInteger(0);
    /**
     * Distinct version strings that asked for hearing-assistance notifications. It is static, so
     * all instances share one count, and it is guarded by synchronizing on the set itself.
     */
    private static final Set<String> notificationSubscribers = new HashSet<>();

    /**
     * Fifteen handlers, each taking one event type and passing it unchanged to
     * BmapManager.get().postToSubscribers. The method names do not drive routing; EventBus picks a
     * handler by its parameter type.
     */
    public static class EventBusSubscriptions {

        /**
         * Gets LrOffsetSettingEvent, the same type getLimits observes.
         */
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onLimitsEvent(LrOffsetSettingEvent lrOffsetSettingEvent) {
            BmapManager.get().postToSubscribers(lrOffsetSettingEvent);
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onLoudnessEvent(LoudnessEvent loudnessEvent) {
            BmapManager.get().postToSubscribers(loudnessEvent);
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onLROffsetEvent(LrOffsetEvent lrOffsetEvent) {
            BmapManager.get().postToSubscribers(lrOffsetEvent);
        }

        /**
         * Receives HearingAssistanceByteSettingEvent, the type getMuting and setMuting observe.
         */
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public final void onMutingEvent(HearingAssistanceByteSettingEvent event) {
            BmapManager.get().postToSubscribers(event);
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public final void onDirectionalityEvent(DirectionalityEvent event) {
            BmapManager.get().postToSubscribers(event);
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public final void onGlobalMuteChangedEvent(BooleanSettingEvent event) {
            BmapManager.get().postToSubscribers(event);
        }

        /**
         * Receives HearingAssistanceByteEvent, the type getBoostEq and setBoostEq observe.
         */
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public final void onBoostEvent(HearingAssistanceByteEvent event) {
            BmapManager.get().postToSubscribers(event);
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public final void onBatteryLifeEvent(BatteryLevelEvent event) {
            BmapManager.get().postToSubscribers(event);
        }

        /**
         * BACKGROUND mode: EventBus runs this on the posting thread unless that is the main
         * thread, in which case it uses a background thread. The same holds for the eight handlers
         * above.
         */
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public final void onRecordEvent(DataEvent event) {
            BmapManager.get().postToSubscribers(event);
        }

        @Subscribe
        @Keep
        public final void onLiveMetricsEvent(HearingAssistanceDataEvent event) {
            // getLiveMetrics returns nothing, so this handler is how HearingAssistanceDataEvent
            // reaches subscribers.
            BmapManager.get().postToSubscribers(event);
        }

        @Subscribe
        @Keep
        public final void onAlgorithmControlEvent(HearingAssistancePayloadEvent event) {
            BmapManager.get().postToSubscribers(event);
        }

        @Subscribe
        @Keep
        public final void onProductNameEvent(ProductNameEvent event) {
            BmapManager.get().postToSubscribers(event);
        }

        @Subscribe
        @Keep
        public final void onHearingAssistanceEvent(VersionEvent event) {
            BmapManager.get().postToSubscribers(event);
        }

        /**
         * No method here observes HearingAssistanceMinutesEvent, so the doff timer calls below
         * report only through this forwarding.
         */
        @Subscribe
        @Keep
        public final void onDoffAutoOffEvent(HearingAssistanceMinutesEvent event) {
            BmapManager.get().postToSubscribers(event);
        }

        @Subscribe
        @Keep
        public final void onA2dpConectedEvent(DeviceConnectedEvent event) {
            BmapManager.get().postToSubscribers(event);
        }

    }

    /**
     * Passing null still counts this instance in subscriberCount, so it too must be released once.
     */
    ConnectedStetsonManager() {
        this(null);
    }

    ConnectedStetsonManager(ConnectedBoseDevice connectedDevice) {
        super(connectedDevice);
        // The shared subscriptions are registered by the first instance only
        synchronized (ConnectedStetsonManager.class) {
            // getAndIncrement returns the previous count. With instances A then B, A sees 0 and
            // registers, and B sees 1 and skips.
            if (subscriberCount.getAndIncrement() == 0) {
                manager.getEventBus().register(sharedEventBusSubscriptions);
            }
        }
    }

    @Override
    public void releaseEventSubscription() {
        // The shared subscriptions are unregistered when the last instance is released
        synchronized (ConnectedStetsonManager.class) {
            // An extra release takes the count below zero. The next constructor then sees -1
            // rather than 0 and does not register.
            if (subscriberCount.decrementAndGet() == 0) {
                manager.getEventBus().unregister(sharedEventBusSubscriptions);
            }
        }
        // The count is lowered before super.releaseEventSubscription() runs, so the shared
        // subscriptions are unregistered first.
        super.releaseEventSubscription();
    }

    @Override
    public Observable<HearingAssistanceConfig> observeDeviceState() {
        // Zip emits only after each of its three sources has emitted, pairing their nth items.
        // Extra product-name events wait until matching snapshot and version items arrive.
        return Observable.zip(
                getSettingsSnapshot(),
                getHearingAssistanceFunctionVersion(),
                getDeviceNameEvent(),
                (settingsSnapshot, hearingAssistanceVersion, productNameEventData) ->
                        new HearingAssistanceConfig(settingsSnapshot,
                                hearingAssistanceVersion,
                                productNameEventData.getProductName(),
                                productNameEventData.getIsDefaultProductName()));
    }

    /**
     * Builds the argument list in order, so requests go out as limits, offsets, loudness, muting,
     * directionality, global mute, boost, battery.
     */
    private Observable<Presets> getSettingsSnapshot() {
        // No Presets is produced until getLROffset passes an item through. Disabled offsets are
        // dropped there, so the snapshot waits.
        return Observable.zip(
                getLimits(),
                getLROffset(),
                getLoudnessAndTone(),
                getMuting(),
                getDirectionality(),
                getGlobalMuteState(),
                getBoostEq(),
                getBatteryLife(),
                (limits, lrOffset, loudnessAndTone, muting, directionality, globalMute, boostEq, batteryLife) ->
                        new Presets(limits, lrOffset, loudnessAndTone, muting, directionality, boostEq,
                                globalMute, batteryLife));
    }

    @Override
    public Observable<HearingAssistancePackets.ChannelMapping> getLimits() {
        getBmapInterface().getHearingAssistanceLimits();
        // Reads LrOffsetSettingEvent.lrOffsetSetting as a ChannelMapping.
        return manager.observeType(LrOffsetSettingEvent.class)
                .map(candidate -> candidate.lrOffsetSetting);
    }

    @Override
    public Observable<HearingAssistancePackets.LoudnessMappingSetting> getLROffset() {
        getBmapInterface().getHearingAssistanceOffsets();
        // A null offset passes the filter unchanged. Only a non-null, disabled one is dropped.
        return manager.observeType(LrOffsetEvent.class)
                .map(candidate -> candidate.lrOffset)
                .filter(offsetValues -> {
                    // Offsets that are not enabled get reset to zero and are not passed on
                    if (offsetValues != null && !offsetValues.isEnabled()) {
                        // This side effect runs inside each subscriber's filter, so every
                        // subscriber sends its own reset for each disabled value. If the device
                        // answers with another LrOffsetEvent, that reply goes through the same
                        // filter.
                        resetLROffset();
                        return false;
                    } else {
                        return true;
                    }
                });
    }

    @Override
    public Observable<HearingAssistancePackets.LoudnessMappingSetting> setLROffset(
            HearingAssistancePackets.LoudnessMappingSetting newValue, boolean permanent) {
        // The command is sent whatever the value of permanent.
        getBmapInterface().setHearingAssistanceLevel(newValue, permanent);
        // With permanent false, null is returned, so callers must check before subscribing. With
        // true they get the LrOffsetEvent stream, without getLROffset's filter.
        return permanent ?
                manager
                        .observeType(LrOffsetEvent.class)
                        .map(candidate -> candidate.lrOffset) :
                null;
    }

    @Override
    public Observable<HearingAssistancePackets.BandOffsetSetting> getLoudnessAndTone() {
        getBmapInterface().getHearingAssistanceLoudness();
        return manager.observeType(LoudnessEvent.class)
                .map(candidate -> candidate.loudness);
    }

    @Override
    public Observable<HearingAssistancePackets.BandOffsetSetting> setLoudnessAndTone(
            HearingAssistancePackets.BandOffsetSetting loudnessAndTone, boolean permanentlySet) {
        // Same rule as setLROffset: the command is always sent, but the Observable is only
        // returned when permanentlySet is true.
        getBmapInterface().setHearingAssistanceFlag(loudnessAndTone, permanentlySet);
        return permanentlySet ?
                manager.observeType(LoudnessEvent.class)
                        .map(candidate -> candidate.loudness) :
                null;
    }

    @Override
    public Observable<HearingAssistancePackets.MutingSetting> getMuting() {
        getBmapInterface().getMutedEarbuds();
        return manager.observeType(HearingAssistanceByteSettingEvent.class)
                .map(candidate -> HearingAssistancePackets.MutingSetting.of(candidate.getPayload()));
    }

    @Override
    public Observable<HearingAssistancePackets.MutingSetting> setMuting(HearingAssistancePackets.MutingSetting newValue) {
        // This setter never returns null. It hands back the same mapped stream as getMuting, so it
        // also sees muting events that other calls caused.
        getBmapInterface().setAndGetMutedEarbuds(newValue);
        return manager.observeType(HearingAssistanceByteSettingEvent.class)
                .map(candidate -> HearingAssistancePackets.MutingSetting.of(candidate.getPayload()));
    }

    @Override
    public Observable<HearingAssistancePackets.Directionality> getDirectionality() {
        getBmapInterface().getHearingAssistanceDirectionality();
        return manager.observeType(DirectionalityEvent.class)
                .map(candidate -> candidate.directionality);
    }

    @Override
    public Observable<HearingAssistancePackets.Directionality> setDirectionality(
            HearingAssistancePackets.Directionality newValue) {
        // The reply carries the same DirectionalityEvent type as getDirectionality, so both
        // streams receive every directionality update.
        getBmapInterface().setAndGetHearingAssistanceDirectionality(newValue);
        return manager.observeType(DirectionalityEvent.class)
                .map(candidate -> candidate.directionality);
    }

    @Override
    public Observable<Boolean> getGlobalMuteState() {
        getBmapInterface().getHearingAssistanceGlobalMute();
        return manager.observeType(BooleanSettingEvent.class)
                .map(candidate -> candidate.enabled);
    }

    @Override
    public Observable<Boolean> setGlobalMute(boolean mute) {
        // Emits every BooleanSettingEvent's enabled flag, including ones that another setter or
        // getter caused.
        getBmapInterface().setAndGetHearingAssistanceGlobalMute(mute);
        return manager.observeType(BooleanSettingEvent.class)
                .map(candidate -> candidate.enabled);
    }

    @Override
    public Observable<HearingAssistancePackets.BoostEqSetting> getBoostEq() {
        getBmapInterface().getHearingAssistanceBoost();
        return manager.observeType(HearingAssistanceByteEvent.class)
                .map(candidate -> HearingAssistancePackets.BoostEqSetting.of(candidate.getPayload()));
    }

    @Override
    public Observable<HearingAssistancePackets.BoostEqSetting> setBoostEq(HearingAssistancePackets.BoostEqSetting boost) {
        // Boost reply payloads are parsed with BoostEqSetting.of, the same way getBoostEq parses
        // them.
        getBmapInterface().setAndGetHearingAssistanceBoost(boost);
        return manager.observeType(HearingAssistanceByteEvent.class)
                .map(candidate -> HearingAssistancePackets.BoostEqSetting.of(candidate.getPayload()));
    }

    @Override
    public Observable<Integer> getBatteryLife() {
        getBmapInterface().getBatteryLevel();
        return manager.observeType(BatteryLevelEvent.class).map(
                BatteryLevelEvent::getBatteryLevel);
    }

    @Override
    public void getLiveMetrics() {
        // Results arrive only as HearingAssistanceDataEvent through onLiveMetricsEvent.
        getBmapInterface().getLiveMetrics();
    }

    @Override
    public void setHearingAssistanceVersion(String version, boolean enable) {
        // Stays null unless the set goes from empty to non-empty or from non-empty to empty.
        // Example: enable "a" sends ENABLE, enable "b" or "a" again sends nothing, disable "a"
        // sends nothing while "b" remains, disable "b" sends DISABLE, and disable "c" sends
        // nothing.
        NotificationBitmask changeType = null;
        synchronized (notificationSubscribers) {
            if (enable) {
                if (!notificationSubscribers.contains(version)) {
                    if (notificationSubscribers.size() == 0) {
                        changeType = NotificationBitmask.ENABLE;
                    }
                    notificationSubscribers.add(version);
                }
            } else {
                if (notificationSubscribers.contains(version)) {
                    notificationSubscribers.remove(version);
                    if (notificationSubscribers.size() == 0) {
                        changeType = NotificationBitmask.DISABLE;
                    }
                }
            }
        }
        // The bitmask is sent after the synchronized block ends, so the lock is not held during
        // the subscribeNotifications call.
        if (changeType != null) {
            sendNotificationBitmask(changeType, BmapPacket.FUNCTION_BLOCK.HEARING_ASSISTANCE);
        }
    }

    /**
     * The function blocks are passed unchanged to subscribeNotifications. Here only
     * HEARING_ASSISTANCE is used.
     */
    public void sendNotificationBitmask(NotificationBitmask bitmask, BmapPacket.FUNCTION_BLOCK... functionBlocks) {
        getBmapInterface().subscribeNotifications(bitmask, functionBlocks);
    }

    @Override
    public Observable<HearingAssistancePackets.AlgorithmControlPayload> getAlgorithmControl() {
        getBmapInterface().getAlgorithmControlEnabled();
        return manager.observeType(HearingAssistancePayloadEvent.class)
                .map(HearingAssistancePayloadEvent::getPayload);
    }

    @Override
    public Observable<HearingAssistancePackets.AlgorithmControlPayload> setAlgorithmControl(
            boolean controlAlgorithms, HearingAssistancePackets.AlgorithmControlPayload additionalConfiguration) {
        // Null selects defaultAlgorithmControl. Otherwise the caller's payload is the base.
        HearingAssistancePackets.AlgorithmControlPayload basePayload =
                additionalConfiguration == null ?
                        defaultAlgorithmControl :
                        additionalConfiguration;
        byte[] payload = basePayload.getPayload();
        if (controlAlgorithms) {
            // OR with 0x2: a first byte of 0x01 becomes 0x03, and the default's 0x03 stays 0x03.
            payload[0] |= 0x2;
        } else {
            // ~0x2 is the int -3. The compound assignment narrows the result back to byte, so 0x03
            // becomes 0x01. The other bytes are sent as they are.
            payload[0] &= ~0x2;
        }

        getBmapInterface().setAndGetAlgorithmControlEnabled(new HearingAssistancePackets.AlgorithmControlPayload(payload));
        return manager.observeType(HearingAssistancePayloadEvent.class)
                .map(HearingAssistancePayloadEvent::getPayload);
    }

    /**
     * This version string is also the second input to observeDeviceState.
     */
    @Override
    public Observable<String> getHearingAssistanceFunctionVersion() {
        getBmapInterface().getHearingAssistanceFunctionBlockInfo();
        return manager.observeType(VersionEvent.class)
                .map(VersionEvent::getVersion);
    }

    private void resetLROffset() {
        // Writes offset 0 with permanent set to true. It is only called from getLROffset's filter.
        getBmapInterface().setHearingAssistanceLevel(
                new HearingAssistancePackets.LoudnessMappingSetting(0), true);
    }

    @Override
    public Observable<ProductNameEvent> getDeviceNameEvent() {
        getBmapInterface().getDeviceName();
        // The whole event is returned, unmapped, because observeDeviceState reads both
        // getProductName and getIsDefaultProductName from it.
        return manager.observeType(ProductNameEvent.class);
    }

    @Override
    public void setDoffAutoOffTimer(int minutes) {
        // Returns nothing. Any HearingAssistanceMinutesEvent reaching the bus is re-posted by
        // onDoffAutoOffEvent.
        getBmapInterface().setDoffAutoOffTime(minutes);
    }

    @Override
    public void setAndGetDoffAutoOffTimer(int minutes) {
        // Differs from setDoffAutoOffTimer only in calling setAndGetDoffAutoOffTime.
        getBmapInterface().setAndGetDoffAutoOffTime(minutes);
    }

    @Override
    public void getDoffAutoOffTimer() {
        getBmapInterface().getDoffAutoOffTime();
    }

    @Override
    public void resetHearingAssistance() {
        // Fire-and-forget, like the two methods below: no reply stream is returned.
        getBmapInterface().resetHearingAssistance();
    }

    @Override
    public void setHearingAssistanceEnabled(boolean enabled) {
        getBmapInterface().setHearingAssistanceEnabled(enabled);
    }

    @Override
    public void installFirmware() {
        getBmapInterface().installFirmware();
    }

}
