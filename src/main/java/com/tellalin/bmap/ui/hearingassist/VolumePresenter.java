/*
 * Drives volume, tone and left/right offset for the hearing-assistance device and mirrors headset
 * reports back to the view. start subscribes to connect, disconnect, loudness and offset events
 * until the view pauses, then picks up the active device, and stop releases it. A volume or tone
 * change either goes through a rate limiter built with 60 or, when applied, is sent at once with a
 * read-back of the headset's value. After an applied change, headset reports do not replace the
 * stored values for 1.5 seconds.
 */
package com.tellalin.bmap.ui.hearingassist;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.util.MathUtils;
import com.tellalin.bmap.rx.util.RateLimiter;
import com.tellalin.bmap.ui.hearing.Lifecycle;
import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;
import com.trello.rxlifecycle.android.ActivityEvent;

import io.intrepid.bose_bmap.event.external.disconnect.DisconnectedDeviceEvent;
import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.hearing.LoudnessEvent;
import io.intrepid.bose_bmap.event.external.hearing.LrOffsetEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class VolumePresenter implements Lifecycle {
	private final VolumeView view;
	private final RateLimiter<HearingAssistancePackets.BandOffsetSetting> volumeThrottle;
	private final VolumeDevice toneCallback;
	private Subscription volumeSubscription;
	private Subscription suppressionTimer;
	private BmapManager.HearingAssistanceActions device;

	/**
	 * Current values, seeded from the presets and then updated by the view or the headset. Volume
	 * and tone are combined into every packet sent.
	 */
	private int volume, tone, lrOffset;
	/**
	 * While false, headset-reported volume and tone don't replace the stored values. stop and the
	 * suppression timer set it back to true.
	 */
	private boolean presetsEnabled = true;

	private Presets presets;

	public VolumePresenter(VolumeView view, Presets presets, VolumeDevice toneCallback) {
		this.view = view;
		this.volumeThrottle = new RateLimiter<>(60L, AndroidSchedulers.mainThread());
		this.toneCallback = toneCallback;

		setPresets(presets);

		// Subscribed at construction, so throttled packets are sent whenever a device is held.
		subscribeVolumeThrottle();
	}

	private void subscribeVolumeThrottle() {
		// Replaces any earlier subscription so only one subscriber sends packets.
		if (volumeSubscription != null) {
			volumeSubscription.unsubscribe();
		}
		volumeSubscription = volumeThrottle.subscribe(this::sendVolumePacket);
	}

	BmapManager.HearingAssistanceActions getDevice() {
		return device;
	}

	@Override
	public void start() {
		BmapManager manager = BmapManager.get();
		// Each subscription ends when the view pauses. The same LoudnessEvent feeds both the
		// volume and the tone handler.
		manager.subscribeToType(BoseDeviceConnectedEvent.class, view.bindUntilEvent(ActivityEvent.PAUSE), this::onBoseDeviceConnected);
		manager.subscribeToType(DisconnectedDeviceEvent.class, view.bindUntilEvent(ActivityEvent.PAUSE), this::onDeviceDisconnected);
		manager.subscribeToType(LoudnessEvent.class, view.bindUntilEvent(ActivityEvent.PAUSE), (event) -> onVolumeFromHeadset(event.loudness.frequency));
		manager.subscribeToType(LoudnessEvent.class, view.bindUntilEvent(ActivityEvent.PAUSE), (event) -> onToneFromHeadset(event.loudness.lowGain));
		manager.subscribeToType(LrOffsetEvent.class, view.bindUntilEvent(ActivityEvent.PAUSE), (event) -> onLrOffsetChanged(event.lrOffset.level));
		// false means a device is fetched only when one is already connected. A connect event
		// passes true instead.
		connectDevice(false);
	}

	@Override
	public void stop() {
		presetsEnabled = true;
		disconnectDevice();
	}

	public void setPresets(Presets presets) {
		this.presets = presets;

		volume = this.presets.window.frequency;
		tone = this.presets.window.lowGain;
		lrOffset = this.presets.sensitivity.level;
	}

	protected void onBoseDeviceConnected(BoseDeviceConnectedEvent event) {
		connectDevice(true);
	}

	protected void onDeviceDisconnected(DisconnectedDeviceEvent event) {
		disconnectDevice();
	}

	private void connectDevice(boolean now) {
		//noinspection ConstantConditions
		if ((now || BmapConnection.getActiveConnectedDevice() != null) && device == null) {
			device = (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
		}
	}

	private void disconnectDevice() {
		if (device != null) {
			device.releaseEventSubscription();
			device = null;
		}
	}

	public Presets getPresets() {
		return presets;
	}

	public void setVolume(int volume, boolean apply) {
		if (device == null) {
			return;
		}

		this.volume = volume;
		// The view is updated before the device replies.
		view.showVolume(this.volume);
		if (apply) {
			// Applied path: resubscribe the throttle, start echo suppression, then send directly.
			// 300 ms after the first reply, its frequency goes through onVolumeFromHeadset, and
			// errors are ignored.
			subscribeVolumeThrottle();
			suppressEchoes();
			device.setLoudnessAndTone(volumePacket(volume), true)
					.compose(view.bindUntilEvent(ActivityEvent.PAUSE))
					.take(1)
					.delay(300, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.map(bandOffsetSetting -> bandOffsetSetting.frequency)
					.subscribe(gain -> {
						onVolumeFromHeadset(gain.shortValue());
					}, (error) -> {
					});
		}
		else {
			// Non-applied changes go through the rate limiter, which then calls sendVolumePacket.
			volumeThrottle.onNext(volumePacket(volume));
		}
	}

	private void sendVolumePacket(HearingAssistancePackets.BandOffsetSetting overwrite) {
		if (device != null) {
			device.setLoudnessAndTone(overwrite, false);
		}
	}

	private HearingAssistancePackets.BandOffsetSetting volumePacket(Integer overwrite) {
		// Packs the new volume with the current tone, used for both tone fields.
		return new HearingAssistancePackets.BandOffsetSetting(overwrite.shortValue(), tone, tone);
	}

	public void setTone(int tone, boolean apply) {
		if (device == null) {
			return;
		}

		this.tone = tone;
		view.showTone(this.tone);
		if (apply) {
			subscribeVolumeThrottle();
			suppressEchoes();
			// The reply's lowGain is handed to ToneCallback, which calls onToneChanged.
			device.setLoudnessAndTone(tonePacket(tone), true)
					.compose(view.bindUntilEvent(ActivityEvent.PAUSE))
					.take(1)
					.delay(300, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.map(bandOffsetSetting -> bandOffsetSetting.lowGain)
					.subscribe(new ToneCallback(this), (error) -> {
					});
		}
		else {
			volumeThrottle.onNext(tonePacket(tone));
		}
	}

	// Ignores values reported by the headset for a short while after a local change.
	private void suppressEchoes() {
		presetsEnabled = false;
		if (suppressionTimer != null) {
			suppressionTimer.unsubscribe();
		}
		// Each call restarts the 1.5 s window, and the timer sets the flag back when it fires.
		suppressionTimer = Observable.timer(1500, TimeUnit.MILLISECONDS).subscribe(tick -> presetsEnabled = true);
	}

	private HearingAssistancePackets.BandOffsetSetting tonePacket(Integer overwrite) {
		// Keeps the current volume and puts the new tone in both tone fields.
		return new HearingAssistancePackets.BandOffsetSetting((short) volume, overwrite, overwrite);
	}

	public void setGlobalMuteState(boolean muted) {
		if (device == null) {
			return;
		}

		device.setGlobalMute(muted);
	}

	public void onVolumeChanged(int volume) {
		// Clamped between bounds.sourceLow and bounds.targetLow. The left value is the unclamped
		// volume plus the offset.
		int clampedVolume = MathUtils.clamp(volume, presets.bounds.sourceLow, presets.bounds.targetLow);
		int clampedVolumeLeft = applyLrOffset(volume);
		boolean extendedRangeEnabled = isInRange(volume);

		view.showVolumeState(clampedVolume, clampedVolumeLeft, extendedRangeEnabled);
	}

	private void onVolumeFromHeadset(short volume) {
		// Outside a suppression window a differing value replaces the stored one and moves the
		// view control. showVolume runs either way.
		if (volume != this.volume && presetsEnabled) {
			this.volume = volume;
			view.setVolumeFromHeadset(this.volume);
		}

		view.showVolume(volume);
	}

	private void onToneFromHeadset(int tone) {
		if (tone != this.tone && presetsEnabled) {
			this.tone = tone;
			view.setToneFromHeadset(this.tone);
		}

		view.showTone(tone);
	}

	private void onLrOffsetChanged(byte lrOffset) {
		if (this.lrOffset != lrOffset) {
			this.lrOffset = lrOffset;
			view.setLROffsetFromHeadset(this.lrOffset);
		}
	}

	public void setLrOffset(int lrOffset, boolean apply) {
		// this.lrOffset is updated last so computeVolume still sees the old offset. The view is
		// told the new volume even when setVolume returns early without a device.
		int volume = computeVolume((short) this.volume, lrOffset);
		setVolume(volume, apply);
		view.setVolumeFromHeadset(volume);

		this.lrOffset = lrOffset;
	}

	private int computeVolume(short volume, int lrOffset) {
		// Shifts volume by half the offset change, rounded down. Volume 20 going from offset 0 to
		// 4 gives 20 + 0 - 2 = 18. floor rounds toward negative infinity, so an offset of -3
		// counts as -2.
		return (int) (volume + Math.floor(this.lrOffset * 0.5) - Math.floor(lrOffset * 0.5));
	}

	public int applyLrOffset(int volume) {
		return volume + lrOffset;
	}

	// True when the volume lies outside the preset bounds but the offset side still stays within them.
	private boolean isInRange(int volume) {
		final byte minVolume = presets.bounds.sourceLow;
		final byte maxVolume = presets.bounds.targetLow;

		// Both bounds are exclusive here, unlike the clamp. With bounds 0 and 10 and offset 3,
		// volume -2 gives 1 and returns true, while volume 10 gives 13 and returns false.
		boolean volumeWithinOriginalRange = minVolume < volume && volume < maxVolume;
		int volumeIncrease = applyLrOffset(volume);

		boolean isLeftIncreased = lrOffset != 0 && !volumeWithinOriginalRange
				&& volumeIncrease >= minVolume && volumeIncrease <= maxVolume;

		return isLeftIncreased;
	}

	public void sendVolume(int volume) {
		int clampedVolume = MathUtils.clamp(volume, presets.bounds.sourceLow, presets.bounds.targetLow);
		// Checks the clamped volume, but the second value sent is the unclamped volume plus
		// offset. With bounds 0 and 10, volume 15 and offset -2, the clamp gives 10, then 8 is in
		// range, so it sends 10 and 13.
		if (isInRange(clampedVolume)) {
			toneCallback.sendVolumeAndTone(clampedVolume, applyLrOffset(volume));
		}
		else {
			toneCallback.sendVolumeOnly(clampedVolume);
		}
	}

	/**
	 * Entry point used by ToneCallback, so tone replies follow the same path as headset reports.
	 */
	final void onToneChanged(int tone) {
		onToneFromHeadset(tone);
	}

	public interface VolumeView extends LifecycleBinder {
		void showVolume(int volume);

		void showVolumeState(int left, int right, boolean extended);

		void showTone(int tone);

		void setLROffsetFromHeadset(int lrOffset);

		void setToneFromHeadset(int tone);

		void setVolumeFromHeadset(int volume);
	}

	public interface VolumeDevice {
		void sendVolumeOnly(int volume);

		void sendVolumeAndTone(int volume, int toneLeft);
	}
}
