/*
 * Keeps a directionality and a muting setting in step between the hearing-assistance device, the
 * bus of directionality events and the view. start picks up the active device and subscribes to
 * directionality events, the device's muting stream and the view's muting-switch relay, and stop
 * undoes these. Button presses become a new directionality sent to the device. The muting setting
 * and the view switch together decide whether the view's muting control is enabled.
 */
package com.tellalin.bmap.ui.hearingassist;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.ui.hearing.Lifecycle;

import io.intrepid.bose_bmap.event.external.hearing.DirectionalityEvent;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

import rx.Subscription;
import rx.functions.Action1;

public class DirectionalityPresenter implements Lifecycle {
	private Subscription directionalitySubscription;
	private Subscription mutingSubscription;
	private Subscription stateSubscription;
	private DirectionalityView view;
	private BmapManager.HearingAssistanceActions device;
	/**
	 * Last value from the view's muting-switch relay, false until the relay emits.
	 */
	private boolean mutingEnabled;

	private HearingAssistancePackets.Directionality directionality;
	private HearingAssistancePackets.MutingSetting mutingState;

	public DirectionalityPresenter(DirectionalityView view, HearingAssistancePackets.Directionality directionality,
			HearingAssistancePackets.MutingSetting mutingState) {
		this.view = view;
		setDirectionality(directionality);
		setMutingState(mutingState);
	}

	@Override
	public void start() {
		if (device == null) {
			device = (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
		}

		// Subscribed even without a device, so directionality events still update the stored value
		// and the view.
		directionalitySubscription = BmapManager.get().observeType(DirectionalityEvent.class)
				.map(event -> event.directionality).subscribe((Action1<HearingAssistancePackets.Directionality>) this::onDirectionalityChanged);

		if (device != null) {
			// Without an active manager the device's muting changes are not observed and
			// mutingState keeps its constructor value.
			mutingSubscription = device.getMuting().subscribe((Action1<HearingAssistancePackets.MutingSetting>) this::onMutingChanged);
		}

		if (view != null) {
			// mutingStateChanges is a BehaviorRelay, so this subscriber gets the relay's latest
			// value at once, if it holds one.
			stateSubscription = view.mutingStateChanges().subscribe((Action1<Boolean>) this::onMutingEnabledChanged);
		}
	}

	@Override
	public void stop() {
		if (directionalitySubscription != null && !directionalitySubscription.isUnsubscribed()) {
			directionalitySubscription.unsubscribe();
			directionalitySubscription = null;
		}

		if (mutingSubscription != null && !mutingSubscription.isUnsubscribed()) {
			mutingSubscription.unsubscribe();
			mutingSubscription = null;
		}

		if (stateSubscription != null && !stateSubscription.isUnsubscribed()) {
			stateSubscription.unsubscribe();
		}

		if (device != null) {
			device.releaseEventSubscription();
			device = null;
		}
	}

	public void refresh() {
		view.refreshDirectionality();
		updateMuting();
	}

	public void onButtonPressed(ButtonEvent event) {
		// Presses are ignored while no device is held, that is before start or after stop.
		if (device == null) {
			return;
		}

		HearingAssistancePackets.Directionality newDirectionality;
		switch (event) {
			case BUTTON_FOCUS:
				newDirectionality = HearingAssistancePackets.Directionality.FOCUSED;
				break;

			case BUTTON_FRONT_AND_HYPER:
				// The same button gives HYPER when the muting payload differs from ZERO's and
				// FRONT when it equals it.
				if (mutingState.getPayload() != HearingAssistancePackets.MutingSetting.ZERO.getPayload()) {
					newDirectionality = HearingAssistancePackets.Directionality.HYPER;
				}
				else {
					newDirectionality = HearingAssistancePackets.Directionality.FRONT;
				}
				break;

			default:
				newDirectionality = HearingAssistancePackets.Directionality.EVERYWHERE;
				break;
		}

		// Compared by get() values, so the device and view are told only on a real change, and
		// pressing the current mode again sends nothing.
		if (directionality == null || directionality.get() != newDirectionality.get()) {
			setDirectionality(newDirectionality);
			device.setDirectionality(newDirectionality);
			view.setDirectionalityView(newDirectionality);
		}
	}

	public void updateDirectionalityView() {
		// Requires directionality to be set. FRONT and HYPER share one view state, and any other
		// value shows the everywhere state.
		if (directionality.equals(HearingAssistancePackets.Directionality.FOCUSED)) {
			view.showFocusedDirectionality();
		}
		else if (directionality.equals(HearingAssistancePackets.Directionality.FRONT) || directionality.equals(HearingAssistancePackets.Directionality.HYPER)) {
			view.showFrontDirectionality();
		}
		else {
			view.showEverywhereDirectionality();
		}
	}

	protected void onDirectionalityChanged(HearingAssistancePackets.Directionality directionality) {
		// Events carrying the value already held are dropped, so the view is redrawn only when the
		// value differs.
		if (this.directionality == null || this.directionality.get() != directionality.get()) {
			setDirectionality(directionality);
			updateDirectionalityView();
		}
	}

	public HearingAssistancePackets.Directionality getDirectionality() {
		return directionality;
	}

	public void setDirectionality(HearingAssistancePackets.Directionality directionality) {
		this.directionality = directionality;
	}

	protected void onMutingEnabledChanged(boolean newStateEnabled) {
		mutingEnabled = newStateEnabled;
		updateMuting();
	}

	private void onMutingChanged(HearingAssistancePackets.MutingSetting mutingSetting) {
		setMutingState(mutingSetting);
		updateMuting();
	}

	private void setMutingState(HearingAssistancePackets.MutingSetting mutingState) {
		this.mutingState = mutingState;
	}

	private void updateMuting() {
		// The control is enabled only when the muting payload equals ZERO's and the view switch is
		// on. For example, payload ZERO with the switch off disables it. mutingState must be
		// non-null here.
		if (mutingState.getPayload() == HearingAssistancePackets.MutingSetting.ZERO.getPayload() && mutingEnabled) {
			view.setMutingEnabled(true);
		}
		else {
			view.setMutingEnabled(false);
		}
	}

	/**
	 * BUTTON_EVERYWHERE reaches the default branch of onButtonPressed and gives EVERYWHERE.
	 */
	public enum ButtonEvent {
		BUTTON_FOCUS,
		BUTTON_FRONT_AND_HYPER,
		BUTTON_EVERYWHERE
	}

	public interface DirectionalityView {
		void showFocusedDirectionality();

		void setDirectionalityView(HearingAssistancePackets.Directionality newDirectionality);

		void setMutingEnabled(boolean newState);

		void showFrontDirectionality();

		void showEverywhereDirectionality();

		void refreshDirectionality();

		com.jakewharton.rxrelay.BehaviorRelay<Boolean> mutingStateChanges();
	}
}
