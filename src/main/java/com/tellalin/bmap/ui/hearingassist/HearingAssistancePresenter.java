/*
 * Drives the hearing-assistance screen by caching the device's muting, directionality, global
 * mute, left/right offset and band-offset settings and pushing them to one view that also serves
 * four sub-presenters created here. The cache is seeded from a Presets object at construction and
 * replaced by each hearing config. While started, device events observed through bmapManager
 * update the cache, and the derived UI is redrawn only when a value really changes; muting,
 * directionality, offset and band-offset changes also clear any mode the mode sub-presenter is
 * showing. Once a config arrives, the view is enabled, the sub-presenters start and timers are
 * armed: don-doff monitoring at 5 s, a timeout and battery check at 15 s, a firmware version check
 * at 2 s that may open a feature tutorial, and an hourly reset. startConnection calls made before
 * start are deferred until start runs, and stop tears the rest down.
 */
package com.tellalin.bmap.ui.hearingassist;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.rx.presenter.FirmwareTransferPresenter;
import com.tellalin.bmap.rx.util.AppInfo;
import com.tellalin.bmap.rx.util.VersionChecks;
import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.hearing.DeviceConnectionPresenter;
import com.tellalin.bmap.ui.hearing.HearingAssistancePresenter.HearingAssistanceContract;
import com.tellalin.bmap.ui.features.BatteryPresenter;
import com.tellalin.bmap.ui.features.HearingBoostPresenter;
import com.tellalin.bmap.ui.features.DonDoffPresenter;
import com.tellalin.bmap.ui.features.ModePresenter;
import com.tellalin.bmap.ui.connect.base.AbstractConnectPresenter;
import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;
import com.tellalin.bmap.ui.service.BoostInfo;
import com.tellalin.bmap.ui.util.ProgressRingDrawable;
import com.trello.rxlifecycle.android.ActivityEvent;

import io.intrepid.bose_bmap.event.external.disconnect.DisconnectedDeviceEvent;
import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.hearing.BooleanSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.DirectionalityEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceByteSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.LoudnessEvent;
import io.intrepid.bose_bmap.event.external.hearing.LrOffsetEvent;
import io.intrepid.bose_bmap.model.Version;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.BandOffsetSetting;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.Directionality;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.LoudnessMappingSetting;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.MutingSetting;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class HearingAssistancePresenter extends DeviceConnectionPresenter<HearingAssistancePresenter.HearingAssistanceView, DeviceConnectionPresenter.HearingAssistanceView> implements ModePresenter.ModeScreen, HearingAssistanceContract {
	/**
	 * One-shot timer subscriptions armed in onHearingConfig; each start method cancels its
	 * predecessor first, so repeated configs reset the timers rather than stacking them.
	 */
	private Subscription timeout15s;
	private Subscription versionCheckSub;
	private Subscription timeout5s;
	private Subscription hourlyTimer;
	/**
	 * A startConnection request made before start; start replays it only if a device is connected,
	 * and both start and stop then discard it.
	 */
	private Runnable pendingAction;

	/**
	 * Sub-presenters created in initControllers, each given the shared view and this presenter;
	 * they are started in onHearingConfig and stopped in stop.
	 */
	private BatteryPresenter balanceControl;
	private DonDoffPresenter mutingControl;
	private HearingBoostPresenter modeControl;
	private ModePresenter appliedModeControl;

	/**
	 * Active device manager, fetched in onDeviceAttached and released and cleared in stop; it can
	 * be null, so the version check and the hourly tick test it before use.
	 */
	public BmapManager.HearingAssistanceActions device2;

	/**
	 * Cached settings, seeded by setPresets and compared against each incoming event to decide
	 * whether the derived UI needs redrawing; lrOffset and globallyMuted are boxed so that null
	 * can mean not yet known.
	 */
	private MutingSetting muting;
	private Boolean globallyMuted;
	private Integer lrOffset;
	private Presets presets;
	private FirmwareTransferPresenter firmwareUpdater;
	private Directionality directionality;
	private BandOffsetSetting limits;
	/**
	 * rateOverlayShown limits the rating overlay to once per presenter instance;
	 * tutorialSuppressed, set through setFromTutorialDoNotShowNewFeature, blocks the new-feature
	 * tutorial.
	 */
	private boolean rateOverlayShown = false;
	private boolean tutorialSuppressed = false;
	/**
	 * Latest release notes from FirmwareCallbacks, read back through getReleaseNotes after the
	 * view is told they are ready.
	 */
	String releaseNotes;

	public HearingAssistancePresenter(HearingAssistanceView view, DeviceConnectionPresenter.HearingAssistanceView connectionView, Presets presets) {
		super(view, connectionView);
		firmwareUpdater = new FirmwareTransferPresenter(new FirmwareCallbacks());
		// The controllers must exist before setPresets, which calls modeControl.setBoostEq.
		initControllers();
		// With no presets or no connected device, the value comes from
		// connectionView.bindSubscription instead; setPresets dereferences the result, so it must
		// not be null.
		presets = (presets == null || !isDeviceConnected()) ? connectionView.bindSubscription(presets) : presets;
		setPresets(presets);
	}

	@Override
	public void start() {
		super.start();
		boolean immediate = isDeviceConnected();

		view.showDeviceName(connectFlow.getConnectedDeviceName());

		// Each device event stream is bound to the view's PAUSE event, so the subscriptions end by
		// themselves and are recreated on the next start.
		bmapManager.observeType(HearingAssistanceByteSettingEvent.class)
		           .compose(view.bindUntilEvent(ActivityEvent.PAUSE))
		           .map(event -> MutingSetting.of(event.getPayload()))
		           .subscribe(this::onMutingPacket);

		bmapManager.observeType(DirectionalityEvent.class)
		           .compose(view.bindUntilEvent(ActivityEvent.PAUSE))
		           .map(event -> event.directionality)
		           .subscribe(this::onDirectionalityChanged);

		bmapManager.observeType(BooleanSettingEvent.class)
		           .compose(view.bindUntilEvent(ActivityEvent.PAUSE))
		           .map(event -> event.enabled)
		           .subscribe(this::onGlobalMuteChanged);

		bmapManager.observeType(LrOffsetEvent.class)
		            .compose(view.bindUntilEvent(ActivityEvent.PAUSE))
		            .map(event -> (int) event.lrOffset.level).subscribe(this::onLROffsetChanged);

		bmapManager.observeType(LoudnessEvent.class)
		           .compose(view.bindUntilEvent(ActivityEvent.PAUSE))
		           .map(event -> event.loudness)
		           .subscribe(this::onBandOffsetChanged);

		// Replays the cached settings into the resumed view. Passing the cached objects themselves
		// makes each update see no change, so no applied mode is cleared here. All four values
		// must be non-null, because they are dereferenced or unboxed, and setPresets assigns them
		// in the constructor.
		updateDirectionalityUi(directionality);
		updateMuting(muting);
		updateGlobalMute(globallyMuted);
		updateLROffsetUi(lrOffset);

		// When connected, a deferred startConnection is replayed instead of a fresh one; otherwise
		// the controls stay disabled until onHearingConfig enables them.
		if(immediate){
			if(pendingAction != null) {
				pendingAction.run();
			}else {
				startConnection();

				if(appliedModeControl.getAppliedMode() != null){
					appliedModeControl.setAndShowAppliedMode(null);
				}
			}
		}else{
			view.setEnabled(false);
		}
		// Cleared in both branches, so a request deferred while disconnected is dropped rather
		// than kept for a later start.
		pendingAction = null;
	}

	@Override
	public void stop() {
		super.stop();
		view.clearState();
		stopControllers();
		pendingAction = null;

		view.setEnabled(false);
		
		// Clearing device2 makes the next onDeviceAttached fetch the active manager again.
		if(device2 != null) {
			device2.releaseEventSubscription();
			device2 = null;
		}

		// The hourly timer is cancelled explicitly here; the other timers rely on their PAUSE
		// binding.
		cancelHourlyTimer();
	}

	@Override
	protected void onBoseDeviceConnected(BoseDeviceConnectedEvent event){
		super.onBoseDeviceConnected(event);

		view.showDeviceName(connectFlow.getConnectedDeviceName());
	}

	@Override
	protected void onDeviceAttached() {
		super.onDeviceAttached();
		if(device2 == null) {
			// Fetched only when not already held; the cast throws if the active manager is not a
			// HearingAssistanceActions.
			device2 = (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
		}

		view.showDeviceAttached();

		view.resetView();

		view.setDeviceName(device2.getCurrentName());
	}

	@Override
	protected void onDeviceDetached(){
		view.showDeviceDetached();
		super.onDeviceDetached();
	}

	@Override
	public void startConnection(){
		// Deferred until the presenter has been started
		if(!started){
			// The retry re-enters this method from start, after super.start() has run, and
			// disables the view until a config arrives.
			pendingAction = () -> {
				view.setEnabled(false);
				startConnection();
			};
			return;
		}

		super.startConnection();
	}

	public Presets getPresets(){
		return presets;
	}

	public MutingSetting getMuting() {
		return muting;
	}

	public int getLROffset(){
		// Returns 0 until an offset is known.
		return lrOffset != null ? lrOffset : 0;
	}

	/**
	 * Replaces the whole cache without touching the view, comparing values or clearing the applied
	 * mode; the on* handlers are the path that does those things.
	 */
	public void setPresets(Presets presets){
		this.presets = presets;
		this.muting = presets.mode;
		this.directionality = presets.directionality;
		this.globallyMuted = presets.enabled;
		this.lrOffset = (int) presets.sensitivity.level;
		this.limits = presets.window;

		modeControl.setBoostEq(presets.level);
	}

	@Override
	protected void onHearingConfig(HearingAssistanceConfig config) {
		// Assigned directly rather than through setPresets, so each handler below still compares
		// against the previously cached value and redraws only what changed.
		presets = config.getPresets();
		onDirectionalityChanged(presets.directionality);
		onMutingPacket(presets.mode);
		onGlobalMuteChanged(presets.enabled);
		onLROffsetChanged((int)presets.sensitivity.level);
		onBandOffsetChanged(presets.window);

		modeControl.updateBoostEq(presets.level);
		super.onHearingConfig(config);

		view.setEnabled(true);

		if(appliedModeControl.getAppliedMode() != null){
			appliedModeControl.showShownMode();
		}

		balanceControl.showBatteryLevel(presets.priority);
		// Controllers and timers start only here, once the cache holds the new config.
		startControllers();
		startFiveSecondTimer();
		startFifteenSecondTimer();
		startVersionCheck();
		startHourlyTimer();
	}

	@Override
	protected void onDeviceDisconnected(DisconnectedDeviceEvent event) {
		view.setEnabled(false);
		super.onDeviceDisconnected(event);
	}

	protected void onMutingPacket(MutingSetting packet){
		// The comparison is by payload byte, not by object. The icon and balance are redrawn only
		// on a change, while the raw payload is shown for every event.
		if(muting == null || muting.getPayload() != packet.getPayload()){
			updateMuting(packet);
		}

		view.showMuting(packet.getPayload());
	}

	protected void updateMuting(MutingSetting mutingPacket){
		// This is a reference comparison. Passing the cached object itself, as start does, counts
		// as unchanged and leaves the applied mode alone, while a new packet with a different
		// payload clears it.
		boolean sameAsBefore = muting == mutingPacket;

		this.muting = mutingPacket;

		// Payload 0 shows the cached offset, and 1 or 2 hide the offset and flag the left or right
		// ear as muted. Any other payload redraws nothing here but still replaces the cached
		// setting.
		switch (mutingPacket.getPayload()) {
			case 0:
				view.showMuteState(AppResources.Drawables.default_balance, true);
				view.showBalance(lrOffset, false, false);
				break;
			case 1:
				view.showMuteState(AppResources.Drawables.left_mute, false);
				view.showBalance(null, true, false);
				break;
			case 2:
				view.showMuteState(AppResources.Drawables.right_mute, false);
				view.showBalance(null, false, true);
				break;
		}

		if(appliedModeControl.getShownMode() != null && !sameAsBefore){
			appliedModeControl.setAndShowAppliedMode(null);
		}
	}

	protected void onDirectionalityChanged(Directionality packet){
		// Compared by the int from get(), so a different object with the same value skips the
		// redraw.
		if(this.directionality == null || this.directionality.get() != packet.get()){
			updateDirectionalityUi(packet);
		}

		view.showDirectionalityValue(packet.get());
	}

	private void updateDirectionalityUi(Directionality packet) {
		boolean sameAsBefore = this.directionality == packet;
		this.directionality = packet;

		// FOCUSED maps to the front placement, and FRONT and HYPER share the front-half art; every
		// other value falls through to the all-around display.
		if(packet.equals(Directionality.FOCUSED)) {
			view.showDirectionality(AppResources.Drawables.home_reg_focused, AppResources.MarketingNames.focused_text, ProgressRingDrawable.Placement.FRONT);
		} else if(packet.equals(Directionality.FRONT) || packet.equals(Directionality.HYPER)) {
			view.showDirectionality(AppResources.Drawables.home_reg_front_and_hyper, AppResources.MarketingNames.front_text, ProgressRingDrawable.Placement.FRONT_HALF);
		} else{
			view.showDirectionality(AppResources.Drawables.home_reg_everywhere, AppResources.MarketingNames.everywhere_text, ProgressRingDrawable.Placement.ALL);
		}

		if(appliedModeControl.getShownMode() != null && !sameAsBefore){
			appliedModeControl.setAndShowAppliedMode(null);
		}
	}

	public void setDirectionality(Directionality directionality) {
		onDirectionalityChanged(directionality);
	}

	public Directionality getDirectionality(){
		return directionality;
	}

	protected void onGlobalMuteChanged(boolean payload){
		// A null cache or a changed value stores it and calls setGloballyMuted, while
		// showGlobalMute runs for every event.
		if(globallyMuted == null || globallyMuted != payload){
			updateGlobalMute(payload);
		}

		view.showGlobalMute(payload);
	}

	private void updateGlobalMute(boolean payload) {
		globallyMuted = payload;
		this.view.setGloballyMuted(globallyMuted);
	}

	public void setGlobalMute(boolean muted) {
		// Stores the value without telling the view, so a later device event carrying the same
		// value will not call setGloballyMuted either.
		this.globallyMuted = muted;
	}

	protected void onLROffsetChanged(int offset){
		if(lrOffset == null || lrOffset != offset){
			updateLROffsetUi(offset);
		}

		view.showLROffset(offset);
	}

	private void updateLROffsetUi(int offset) {
		// Unboxes the cached offset and compares by value, unlike the reference checks used for
		// muting and directionality.
		int previousOffset = lrOffset;
		boolean sameAsBefore = previousOffset == offset;
		lrOffset = offset;

		boolean leftMuted = false, rightMuted = false;
		// Muting is decoded as bits here: bit 1 is the left ear and bit 2 the right. E.g. payload
		// 2 sets rightMuted only and the view gets a null offset, while payload 0 shows the new
		// offset.
		if(muting != null) {
			byte payload = muting.getPayload();
			leftMuted = (payload & 1) != 0;
			rightMuted = (payload & 2) != 0;
		}

		view.showBalance((leftMuted || rightMuted) ? null : lrOffset, leftMuted, rightMuted);

		if(appliedModeControl.getShownMode() != null && !sameAsBefore){
			appliedModeControl.setAndShowAppliedMode(null);
		}
	}

	protected void onBandOffsetChanged(BandOffsetSetting data){
		// Only frequency and lowGain are compared, so a packet differing in other fields is not
		// stored. Nothing is sent to the view; a change only updates limits and clears any shown
		// mode.
		if(limits == null || limits.frequency != data.frequency || limits.lowGain != data.lowGain){
			limits = data;

			if(appliedModeControl.getShownMode() != null){
				appliedModeControl.setAndShowAppliedMode(null);
			}
		}
	}

	@Override public void resetModeView() {
		// Resetting the mode view restarts the connection flow, which is deferred if the presenter
		// has not started.
		startConnection();
	}

	@Override public BmapManager.HearingAssistanceActions getDevice() {
		return device2;
	}

	@Override public BmapManager getBmapManager() {
		return bmapManager;
	}

	/**
	 * These accessors and the methods down to onModeCreated forward unchanged to the
	 * sub-presenters.
	 */
	public boolean getIsDonDoffLeftEarIn() {
		return mutingControl.getIsDonDoffLeftEarIn();
	}

	public boolean getIsDonDoffRightEarIn() {
		return mutingControl.getIsDonDoffRightEarIn();
	}

	public void applyBoostSettings() {
		modeControl.applyBoost();
	}

	public void onDeviceListChanged(List<BoostInfo> boostIds) {
		modeControl.onDeviceListChanged(boostIds);
	}

	public void setBoostLevel(int level) {
		modeControl.setBoostLevel(level);
	}

	public boolean isLeftEarOnly() {
		return modeControl.isLeftEarOnly();
	}

	public boolean isRightEar() {
		return modeControl.isRightEar();
	}

	public boolean isModeLimitReached(ModelManager<Mode> modes) {
		return appliedModeControl.isModeLimitReached(modes);
	}

	public void onAppliedModeChanged(Mode mode) {
		appliedModeControl.onAppliedModeChanged(mode);
	}

	public void onModeUpdated(Mode mode) {
		appliedModeControl.onModeUpdated(mode);
	}

	public void onModeCreated(Mode mode) {
		appliedModeControl.onModeCreated(mode);
	}

	public Presets buildPresets(){
		// Rebuilt from the current cache. bounds comes from the stored presets, which must be
		// non-null, and the offset is wrapped in a new LoudnessMappingSetting.
		return new Presets(getPresets().bounds, new LoudnessMappingSetting(lrOffset), limits, muting, directionality, modeControl.getBoostEq(), globallyMuted, -1);
	}

	private void initControllers() {
		// All four share one view, which is why HearingAssistanceView extends each of their view
		// interfaces.
		balanceControl = new BatteryPresenter(view, this);
		mutingControl = new DonDoffPresenter(view, this, false);
		modeControl = new HearingBoostPresenter(view, this);
		appliedModeControl = new ModePresenter(view, this);
	}

	private void startControllers() {
		firmwareUpdater.start();
		balanceControl.start();
		mutingControl.start();
		modeControl.start();
		appliedModeControl.start();
	}

	private void stopControllers() {
		firmwareUpdater.stop();
		balanceControl.stop();
		mutingControl.stop();
		modeControl.stop();
		appliedModeControl.stop();
	}

	private void startFiveSecondTimer() {
		cancelFiveSecondTimer();
		// Five seconds after a config, don-doff monitoring begins unless the view pauses first.
		timeout5s = Observable.timer(5000L, TimeUnit.MILLISECONDS)
				.compose(view.bindUntilEvent(ActivityEvent.PAUSE))
				.subscribe(l -> onFiveSecondTick());
	}

	private void startFifteenSecondTimer() {
		cancelFifteenSecondTimer();
		// Fifteen seconds after a config, the view shows its timeout and the battery warning check
		// runs.
		timeout15s = Observable.timer(15000L, TimeUnit.MILLISECONDS)
				.compose(view.bindUntilEvent(ActivityEvent.PAUSE))
				.subscribe(l -> onFifteenSecondTick());
	}

	private void startVersionCheck() {
		cancelVersionCheck();
		// Waits 2 s, then takes one hearing-function version from the device. A null device
		// becomes an error, and every error is swallowed, so a missing device or a failed read
		// simply shows no prompt.
		versionCheckSub = Observable.timer(2000L, TimeUnit.MILLISECONDS)
				.flatMap(l -> device2 != null ? device2.getHearingAssistanceFunctionVersion().take(1) : Observable.error(new Throwable("Device is null")))
				.compose(view.bindUntilEvent(ActivityEvent.PAUSE))
				.subscribe(version -> {
					showUpdatePromptIfNeeded(version);
				}, e -> { /* do nothing */ });
	}

	private void startHourlyTimer() {
		cancelHourlyTimer();
		// Fires once after an hour; onHourlyTick re-arms it, so it repeats until stop cancels it
		// or a pause ends it.
		hourlyTimer = Observable.timer(1L, TimeUnit.HOURS)
				.compose(view.bindUntilEvent(ActivityEvent.PAUSE))
				.subscribe(l -> {
							onHourlyTick();
						},
						e -> { /* do nothing */ });
	}

	private void cancelFiveSecondTimer() {
		if(timeout5s != null && !timeout5s.isUnsubscribed()) {
			timeout5s.unsubscribe();
			timeout5s = null;
		}
	}

	private void cancelFifteenSecondTimer() {
		if(timeout15s != null && !timeout15s.isUnsubscribed()) {
			timeout15s.unsubscribe();
			timeout15s = null;
		}
	}

	private void cancelVersionCheck() {
		if(versionCheckSub != null && !versionCheckSub.isUnsubscribed()) {
			versionCheckSub.unsubscribe();
			versionCheckSub = null;
		}
	}

	private void cancelHourlyTimer() {
		if(hourlyTimer != null && !hourlyTimer.isUnsubscribed()) {
			hourlyTimer.unsubscribe();
			hourlyTimer = null;
		}
	}

	private void onFiveSecondTick() {
		mutingControl.startDonDoffMonitoring();
	}

	private void onFifteenSecondTick(){
		view.showTimeout();
		balanceControl.checkBatteryWarning();
	}

	/**
	 * Callback object handed to FirmwareTransferPresenter in the constructor; it relays status to
	 * the outer view and schedules delayed tasks on connectFlow.
	 */
	class FirmwareCallbacks implements FirmwareTransferPresenter.FirmwareTransferView {
		@Override
		public void showUpToDate() {
			HearingAssistancePresenter.this.view.showUpToDate();
		}

		@Override public void showReleaseNotes(String releaseNotes) {
			HearingAssistancePresenter.this.releaseNotes = releaseNotes;
			HearingAssistancePresenter.this.view.onReleaseNotesReady();
		}

		@Override
		public void showState(boolean isTransferring, boolean inProgress) {
			// While a transfer is in progress, the status names transferring or downloading;
			// otherwise the view shows up to date.
			if(inProgress){
				HearingAssistancePresenter.this.view.showStatus(isTransferring ? AppResources.MarketingNames.firmware_update_transferring : AppResources.MarketingNames.firmware_update_downloading);
			}else {
				HearingAssistancePresenter.this.view.showUpToDate();
			}
		}

		@Override
		public void showVersions(final String hearingFunctionVersion, final String deviceId) {
			HearingAssistancePresenter.this.view.showVersions(hearingFunctionVersion, deviceId);
		}

		@Override
		public void showUpdateInfo(final String rightVer, final String leftVer, final String fileDate) {
			HearingAssistancePresenter.this.view.showUpdateInfo(rightVer, leftVer, fileDate);
		}

		@Override
		public void registerManager(final BmapManager manager) {
		}

		@Override
		public void unregisterManager(final BmapManager manager) {
		}

		@Override
		public void showProgress(final boolean active, final float timeMillis, final long progress) {
		}

		@Override
		public void postTaskDelayed(final Runnable task, final long milliseconds) {
			HearingAssistancePresenter.this.connectFlow.postDelayed(task, milliseconds);
		}

		@Override
		public void removeTask(final Runnable task) {
			HearingAssistancePresenter.this.connectFlow.removeCallbacks(task);
		}
	}

	public String getReleaseNotes() {
		return releaseNotes;
	}

	public void incrementConnectCount() {
		// Counting stops once the stored count leaves 0..12, including the -1 written after the
		// last prompt.
		int count = view.getNumberOfConnectsForRateOverlay();
		if (isConnectCountInRange(count)) {
			view.setConnectCount(count + 1);
		}
	}

	public void maybeShowRateOverlay() {
		final int count;
		// Needs a view, a started presenter and no overlay already shown by this instance.
		if (view != null && !rateOverlayShown && started) {
			count = view.getNumberOfConnectsForRateOverlay();
		} else {
			return;
		}

		if (isConnectCountInRange(count)) {
			// Counts 0, 4, 8 and 12 pass. E.g. 6 is skipped, while 8 shows the overlay and sets
			// rateOverlayShown, so this instance never shows it again.
			if (count % 4 == 0) {
				view.showRateOverlay();
				rateOverlayShown = true;

				// stop prompting after the twelfth connect
				if (count == 12) {
					view.setConnectCount(-1);
				}
			}
		} else {
			return;
		}
	}

	private boolean isConnectCountInRange(int numConnects) {
		// The range is 0 to 12 inclusive; -1 marks prompting as finished.
		return numConnects > -1 && numConnects <= 12;
	}

	public void setFromTutorialDoNotShowNewFeature(boolean tutorialDoNotShowNewFeature) {
		tutorialSuppressed = tutorialDoNotShowNewFeature;
	}

	public com.jakewharton.rxrelay.BehaviorRelay<Boolean> getAreBothEarbudsInOrOutSub() {
		return mutingControl.getAreBothEarbudsInOrOutSub();
	}

	private boolean isFirmwareAllowed(String firmware) {
		// every firmware version is currently allowed
		return true;
	}

	private void showUpdatePromptIfNeeded(String firmware) {
		// The tutorial needs all four conditions: not yet shown, firmware allowed, app version
		// accepted and not suppressed.
		if(!view.isNewFeatureShown()
				&& isFirmwareAllowed(firmware)
		        &&  isVersionSupported(AppInfo.get().getVersionName())
				&& !tutorialSuppressed) {
			view.showNewFeatureTutorial();
		}
	}

	private boolean isVersionSupported(String version) {
		// Accepted only when the app version compares exactly equal to
		// VersionChecks.maximumVersion; older or newer versions return false.
		return new Version(version).compareVersion(VersionChecks.maximumVersion) == 0;
	}

	private void onHourlyTick() {
		// The tick is skipped when no device is held, but the timer is re-armed either way.
		if(device2 != null) {
			device2.resetHearingAssistance();
		}

		startHourlyTimer();
	}

	public interface DeviceNameView {
		void setDeviceName(String deviceName);
	}

	private interface FirmwareUpdateView {
		void showStatus(int statusMessage);
		void showUpToDate();
		void onReleaseNotesReady();
	}

	public interface HearingAssistanceView
			extends AbstractConnectPresenter.ConnectView,
                    BatteryPresenter.BatteryView,
                    HearingBoostPresenter.HearingAssistanceView,
                    DonDoffPresenter.DonDoffView,
                    ModePresenter.ModeView, DeviceNameView, FirmwareUpdateView,
                    LifecycleBinder {

		void showDeviceName(String deviceName);
		void showDeviceAttached();
		void showDeviceDetached();

		void showDirectionality(int image, int directionalText, ProgressRingDrawable.Placement placement);
		void showDirectionalityValue(int value);
		void showMuteState(int image, boolean isEnabled);

		/**
		 * A null lrOffset means an ear is muted and no offset is shown.
		 */
		void showBalance(Integer lrOffset, boolean leftMute, boolean rightMute);

		void showMuting(int mutingPayload);
		void showGlobalMute(boolean payload);
		void showLROffset(int lrOffset);
		void setGloballyMuted(boolean muted);

		void showVersions(String hearingFunctionVersion, String deviceId);
		void showUpdateInfo(String rightVer, String leftVer, String fileDate);

        void showTimeout();

		void resetView();

		void setConnectCount(int i);

		int getNumberOfConnectsForRateOverlay();

		void showRateOverlay();

		void setEnabled(boolean b);

		void clearState();

		boolean isNewFeatureShown();

		void showNewFeatureTutorial();
    }
}
