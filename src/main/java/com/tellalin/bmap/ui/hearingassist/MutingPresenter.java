/*
 * Keeps left and right mute flags and a left/right offset for the active device, sending user
 * changes to it and mirroring device updates back to a MutingView. Offset changes from
 * requestLROffset pass through a rate limiter before going out with a false flag. flushLROffset
 * and stop send the latest value with a true flag when it differs from lastSentLROffset. start
 * fetches the device and subscribes to its offset and muting streams; stop unsubscribes, sends any
 * unsent offset and releases the device.
 */
package com.tellalin.bmap.ui.hearingassist;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.util.RateLimiter;
import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.hearing.Lifecycle;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.LoudnessMappingSetting;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.MutingSetting;

import rx.Subscription;

public class MutingPresenter implements Lifecycle {
	private MutingView view;
	private boolean leftMuted;
	private boolean rightMuted;
	private BmapManager.HearingAssistanceActions device;
	private Subscription mutingSub;
	private Subscription lrOffsetSub;
	/**
	 * lrOffset is the latest value requested or reported; lastSentLROffset is the last value sent
	 * with the true flag or accepted as a baseline.
	 */
	private int lrOffset, lastSentLROffset;

	private final RateLimiter<Integer> lrDebouncer;
	private Subscription debounceSub;

	public MutingPresenter(MutingView view, MutingSetting mutingSetting, int lrOffset) {
		this.view = view;
		this.lrOffset = lastSentLROffset = lrOffset;

		// Limiter emissions are delivered on the Android main thread.
		lrDebouncer = new RateLimiter<>(60L, rx.android.schedulers.AndroidSchedulers.mainThread());
		resubscribeDebounce();

		// Runs while device is still null, so the payload only sets the flags and nothing is sent;
		// payloads 1 and 2 toggle from the initial unmuted state.
		setMutingPayload(mutingSetting.getPayload());

		view.setLROffset(lrOffset);
	}

	private void resubscribeDebounce() {
		// The old subscription is dropped first so the limiter keeps only one consumer.
		if(debounceSub != null) {
			debounceSub.unsubscribe();
		}

		debounceSub = lrDebouncer.subscribe(lrOffset -> sendLROffset(lrOffset));
	}

	@Override public void start() {
		if(debounceSub == null) {
			resubscribeDebounce();
		}

		if(device == null) {
			device = (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
		}

		// Without an active device, neither stream is subscribed; a later start tries again.
		if(device != null) {
			lrOffsetSub = device.getLROffset().map(lrOffset -> (int) lrOffset.level).subscribe(this::updateLROffset);
			mutingSub = device.getMuting().subscribe(this::onMutingChanged);
		}
	}

	@Override public void stop() {
		if(lrOffsetSub != null && !lrOffsetSub.isUnsubscribed()) {
			lrOffsetSub.unsubscribe();
		}
		lrOffsetSub = null;

		if(mutingSub != null && !mutingSub.isUnsubscribed()) {
			mutingSub.unsubscribe();
		}
		mutingSub = null;

		if(debounceSub != null && !debounceSub.isUnsubscribed()) {
			debounceSub.unsubscribe();
		}
		debounceSub = null;

		if(device != null) {
			// An offset changed since the last confirmed send goes out with the true flag before
			// the device is released.
			if(lastSentLROffset != lrOffset) {
				device.setLROffset(new LoudnessMappingSetting(lrOffset), true);
			}

			device.releaseEventSubscription();
			device = null;
		}
	}

	public void setMutingAndOffset(MutingSetting mutingSetting, int lrOffset) {
		// Sets the flags absolutely and sends nothing; the offset also becomes the new baseline,
		// so stop does not resend it.
		switch(mutingSetting.getPayload()) {
			case 1:
				leftMuted = true;
				rightMuted = false;
				break;
			case 2:
				leftMuted = false;
				rightMuted = true;
				break;
			default:
				leftMuted = rightMuted = false;
				break;
		}

		refreshMutingView();

		this.lrOffset = lastSentLROffset = lrOffset;
		view.setLROffset(lrOffset);
	}

	public void setMutingPayload(int payload) {
		// Payloads 1 and 2 toggle that ear and unmute the other. E.g. with the left ear muted,
		// payload 1 unmutes it and sends ZERO. Any other payload clears both flags and sends ZERO.
		switch(payload) {
			case 1: toggleLeftMute(); break;
			case 2: toggleRightMute(); break;
			default: leftMuted = rightMuted = false; sendMutingPayload(MutingSetting.ZERO); break;
		}

		refreshMutingView();
	}

	void onMutingChanged(MutingSetting muting){
		if(muting.getPayload() == MutingSetting.ZERO.getPayload()){
			rightMuted = leftMuted = false;
		}else{
			// Any non-zero payload other than ONE is read as right muted; e.g. payload 2 gives
			// left false and right true.
			leftMuted = muting.getPayload() == MutingSetting.ONE.getPayload();
			rightMuted = !leftMuted;
		}

		refreshMutingView();
	}

	private void refreshMutingView() {
		view.showMuteIcons(
				leftMuted ? AppResources.Drawables.muted : AppResources.Drawables.un_muted,
				rightMuted ? AppResources.Drawables.muted : AppResources.Drawables.un_muted);
		view.showMuteLabels(
				leftMuted ? AppResources.MarketingNames.un_mute_left_ear : AppResources.MarketingNames.mute_left_ear,
				rightMuted ? AppResources.MarketingNames.un_mute_right_ear : AppResources.MarketingNames.mute_right_ear);
		view.setUnmuted(!leftMuted && !rightMuted);
	}

	private void toggleRightMute() {
		rightMuted = !rightMuted;
		sendMutingPayload(rightMuted ? MutingSetting.TWO : MutingSetting.ZERO);
		leftMuted = false;
	}

	private void toggleLeftMute() {
		leftMuted = !leftMuted;
		sendMutingPayload(leftMuted ? MutingSetting.ONE : MutingSetting.ZERO);
		rightMuted = false;
	}

	private void sendMutingPayload(MutingSetting setting) {
		if(device != null) {
			device.setMuting(setting);
		}
	}

	private void sendLROffset(Integer lrOffset) {
		if(device != null) {
			device.setLROffset(new LoudnessMappingSetting(lrOffset), false);
		}
	}

	public void requestLROffset(int value){
		if(device == null) return;

		// Stored at once so getLROffset reflects the request, while the device only sees the
		// limiter's output; ignored without a device.
		lrOffset = value;
		lrDebouncer.onNext(value);
	}

	public void flushLROffset(){
		if(device == null) return;

		// Sends through the limiter do not update lastSentLROffset, so the final value still goes
		// out with the true flag when it differs from the last flushed one.
		resubscribeDebounce();
		if(lrOffset != lastSentLROffset) {
			lastSentLROffset = lrOffset;
			device.setLROffset(new LoudnessMappingSetting(lrOffset), true);
		}
	}

	void updateLROffset(int level){
		// Device reports change lrOffset and the view only, leaving lastSentLROffset as it was.
		if(lrOffset != level){
			lrOffset = level;
			view.setLROffset(level);
		}
	}

	public int getLROffset() {
		return lrOffset;
	}

	public int getMutingValue() {
		if(rightMuted && leftMuted) {
			return 3;
		} else if(rightMuted) {
			return 2;
		} else if(leftMuted) {
			return 1;
		} else {
			return 0;
		}
	}

	public interface MutingView {
		void setUnmuted(boolean unmuted);
		void showMuteIcons(int leftDrawable, int rightDrawable);
		void showMuteLabels(int leftLabel, int rightLabel);
		void setLROffset(int lrOffset);
	}
}
