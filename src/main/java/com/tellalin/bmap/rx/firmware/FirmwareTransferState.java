/*
 * Immutable snapshot of a firmware update's stage, built from a download progress event (marked in
 * transfer), a transfer update with release notes (not in transfer), or a bare done flag with no
 * update. The predicates classify it from the done flag, the in-transfer flag and the update's
 * remaining count, and isEquivalentTo compares two snapshots so callers can tell repeats apart.
 */
package com.tellalin.bmap.rx.firmware;

import com.tellalin.bmap.rx.ManagerMarker;

import io.intrepid.bose_bmap.event.external.firmware.FirmwareDownloadUpdateEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferUpdateEvent;

public final class FirmwareTransferState implements ManagerMarker {
    private final boolean done;
    private final String releaseNotes;
    private final boolean inTransfer;
    private final FirmwareTransferUpdateEvent transferUpdate;

    public FirmwareTransferState(FirmwareDownloadUpdateEvent downloadUpdate) {
        done = false;
        inTransfer = true;
        // The download progress is recast as a transfer update carrying its total and remaining
        // lengths; the last two arguments are fixed at -1L and 0.
        transferUpdate = new FirmwareTransferUpdateEvent(downloadUpdate.getTotalLength(), downloadUpdate.getRemaining(), -1L, 0);
        transferUpdate.setDevice(downloadUpdate.getDevice());
        releaseNotes = "";
    }

    public FirmwareTransferState(FirmwareTransferUpdateEvent update, String notes) {
        done = false;
        inTransfer = false;
        transferUpdate = update;
        // Every constructor leaves releaseNotes non-null.
        releaseNotes = notes != null ? notes : "";
    }

    public FirmwareTransferState(boolean done) {
        this.done = done;
        inTransfer = false;
        transferUpdate = null;
        releaseNotes = "";
    }

    public boolean isTransferring() {
        // Examples: in transfer with remaining 500 is transferring; not in transfer with remaining
        // 500 is update available, and with remaining -1 failed; new FirmwareTransferState(true)
        // is done and (false) pending. An in-transfer state with negative remaining matches no
        // predicate.
        return inTransfer && transferUpdate != null && transferUpdate.getRemaining() >= 0;
    }

    public boolean isUpdateAvailable() {
        return !inTransfer && transferUpdate != null && transferUpdate.getRemaining() >= 0;
    }

    public boolean isDone() {
        return done && transferUpdate == null;
    }

    public boolean isPending() {
        return !done && transferUpdate == null;
    }

    public boolean isFailed() {
        return !inTransfer && transferUpdate != null && transferUpdate.getRemaining() < 0;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public FirmwareTransferUpdateEvent getFirmwareTransferUpdate() {
        return transferUpdate;
    }

    public boolean isEquivalentTo(FirmwareTransferState state) {
        // Release notes and the update's device are not compared.
        if (state == null) return false;
        if (done != state.done) return false;
        if (inTransfer != state.inTransfer) return false;

        FirmwareTransferUpdateEvent update0 = transferUpdate;
        FirmwareTransferUpdateEvent update1 = state.transferUpdate;
        if (update0 != null && update1 == null) return false;
        if (update0 == null && update1 != null) return false;
        if (update0 != null) {
            if (update0.getTotalLength() != update1.getTotalLength()) return false;
            if (update0.getRemaining() != update1.getRemaining()) return false;
            if (update0.getEstimatedTimeRemaining() != update1.getEstimatedTimeRemaining()) {
                return false;
            }
        }
        return true;
    }
}
