/*
 * Drives a firmware-update screen from FirmwareTransferState events: each state is shown as failed
 * (release notes and versions), up to date (pending or done), progress (transferring or update
 * available) or the default view. A 10-second fallback task shows the up-to-date view when no
 * state arrives after start or a connect, and every incoming state withdraws it. Version errors go
 * to showUpdateInfo, and the last progress and ETA back the public getters.
 */
package com.tellalin.bmap.rx.presenter;

import com.tellalin.bmap.rx.ConnectedDevicePresenter;
import com.tellalin.bmap.rx.firmware.FirmwareTransferState;
import com.tellalin.bmap.rx.util.DurationBreakdown;

import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferUpdateEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateErrorVersionEvent;
import io.intrepid.bose_bmap.model.BmapConnection;

import java.util.Objects;

public class FirmwareTransferPresenter extends ConnectedDevicePresenter<FirmwareTransferPresenter.FirmwareTransferView> {
    public interface FirmwareTransferView extends ConnectedDeviceView {
        void showUpToDate();
        void showReleaseNotes(String content);
        void showVersions(String current, String upgrade);
        void showUpdateInfo(String error, String current, String upgrade);
        void showState(boolean active, boolean isPending);
        void showProgress(boolean isPending, float percent, long eta);
    }

    /**
     * Kept in a field so the same Runnable can be posted and later removed.
     */
    private Runnable timeoutTask = this::showDefaultState;
    private DurationBreakdown timeEstimator = new DurationBreakdown();
    private float transferProgress;
    /**
     * Null means no state shown yet, so the next onProgressUpdate always calls showState; stop()
     * and refreshState() reset it.
     */
    private Boolean lastHasRemaining;
    private Boolean lastForced;
    private FirmwareTransferState lastState;

    public FirmwareTransferPresenter(FirmwareTransferView view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        view.postTaskDelayed(timeoutTask, 10_000);
        subscriptions.add(manager.observeType(FirmwareTransferState.class).subscribe(this::onTransferState));
        subscriptions.add(manager.observeType(FirmwareUpdateErrorVersionEvent.class).subscribe(this::showError));
    }

    @Override
    protected void onDeviceConnected() {
        super.onDeviceConnected();
        view.removeTask(timeoutTask);
        // The pending fallback is withdrawn and posted again for 10 seconds.
        view.postTaskDelayed(timeoutTask, 10_000);
    }

    @Override
    protected void onDeviceDisconnected() {
        super.onDeviceDisconnected();
        // The default view appears only if the library reports no active device anymore.
        if (!isDeviceConnected()) {
            view.removeTask(timeoutTask);
            showDefaultState();
        }
    }

    @Override
    public void stop() {
        super.stop();
        view.removeTask(timeoutTask);
        lastHasRemaining = null;
    }

    public void refreshState() {
        FirmwareTransferState lastState = this.lastState;
        if (lastState != null) {
            // Clearing lastHasRemaining makes the replayed state redraw showState as well as
            // progress.
            lastHasRemaining = null;
            onTransferState(lastState);
        }
    }

    public float getTransferProgress() {
        return transferProgress;
    }

    protected void onTransferState(FirmwareTransferState state) {
        view.removeTask(timeoutTask);
        lastState = state;
        // Failed is checked first; an in-transfer state with negative remaining matches no branch
        // but the last and falls to showDefaultState.
        if (state.isFailed()) {
            showReleaseNotes(state.getReleaseNotes());
        } else if (state.isPending()) {
            onPending();
        } else if (state.isDone()) {
            onDone();
        } else if (state.isTransferring()) {
            onProgressUpdate(false, state.getFirmwareTransferUpdate());
        } else if (state.isUpdateAvailable()) {
            // States that are not in transfer pass forced as true.
            onProgressUpdate(true, state.getFirmwareTransferUpdate());
        } else {
            showDefaultState();
        }
    }

    protected void showReleaseNotes(String content) {
        view.showState(false, false);
        view.showReleaseNotes(content);
        // Needs a held device; with no active library device the upgrade shows as "Version
        // Unknown".
        view.showVersions(connectedDevice.getCurrentFirmwareVersion(),
                BmapConnection.getActiveConnectedDevice() != null ? BmapConnection.getActiveConnectedDevice().getFirmwareUpdateVersion() : "Version Unknown");
    }

    protected void onPending() {
        view.showUpToDate();
    }

    protected void onDone() {
        view.showUpToDate();
    }

    protected void onProgressUpdate(boolean forced, FirmwareTransferUpdateEvent update) {
        boolean hasRemaining = update.getRemaining() > 0;
        // showState runs only when hasRemaining or forced changes: updates with remaining 800 then
        // 400 call it once, and an update reaching 0 calls it again.
        if (lastHasRemaining == null || !Objects.equals(lastHasRemaining, hasRemaining) || !Objects.equals(lastForced, forced)) {
            lastHasRemaining = hasRemaining;
            lastForced = forced;
            view.showState(forced, hasRemaining);
        }

        // Stored inverted: getProgress() of 0.25 gives 0.75.
        transferProgress = 1 - update.getProgress();
        long eta = update.getEstimatedTimeRemaining();
        timeEstimator.setDuration(eta);
        view.showProgress(forced, transferProgress, eta);
    }

    protected void showDefaultState() {
        view.showUpToDate();
    }

    protected void showError(FirmwareUpdateErrorVersionEvent version) {
        // Reads the current version from connectedDevice, so a device must be held when this event
        // arrives.
        view.showUpdateInfo(version.getError().getMessage(), connectedDevice.getCurrentFirmwareVersion(), version.getUpdateVersion());
    }

    public boolean isUnderOneMinute() {
        return timeEstimator.isZero();
    }

    public long getHoursRemaining() {
        return timeEstimator.getHoursRemaining();
    }

    public long getMinutesRemaining() {
        return timeEstimator.getMinutesRemaining();
    }

    public long getSecondsRemaining() {
        return timeEstimator.getSecondsRemaining();
    }
}
