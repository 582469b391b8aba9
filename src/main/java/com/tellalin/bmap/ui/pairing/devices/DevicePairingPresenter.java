/*
 * Presenter for the pairing screen. It splits stored modes into non-system, non-dirty ones and
 * system ones, shows both lists, and schedules a one-off sync job when stopped. Scanning is
 * switched off by an empty subscribeToScans override. updateDevices stamps new modes with the
 * current time and saves them merged with the existing ones, and checkDeviceLimit reacts to the
 * count of available modes.
 */
package com.tellalin.bmap.ui.pairing.devices;

import com.tellalin.bmap.rx.job.ModeSyncJob;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.callbacks.ConnectionHandler;
import com.tellalin.bmap.ui.connect.base.AbstractConnectPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DevicePairingPresenter extends AbstractConnectPresenter<DevicePairingPresenter.View2, ConnectionHandler> {
    private ModelManager<Mode> repository;

    private ArrayList<Mode> availableDevices = new ArrayList<>();
    private ArrayList<Mode> connectedDevices = new ArrayList<>();

    public DevicePairingPresenter(View2 view, ConnectionHandler handler, ModelManager<Mode> modelSource) {
        super(view, handler);
        this.repository = modelSource;
    }

    @Override
    public void start() {
        super.start();
        availableDevices.clear();
        connectedDevices.clear();

        // Both lists are cleared first so that repeated start calls do not duplicate entries.
        // Dirty system modes still land in connectedDevices, since that filter checks only
        // isSystemMode.
        availableDevices.addAll(repository.filter(mode -> !mode.isSystemMode() && !mode.isDirty()));
        connectedDevices.addAll(repository.filter(Mode::isSystemMode));
        view.showDevices(availableDevices, connectedDevices);

        if (repository.canSync()) {
            view.hideLoading();
        }
    }

    @Override
    public void stop() {
        super.stop();
        ModeSyncJob.scheduleOnce();
    }

    @Override
    protected void subscribeToScans() {
        // no scanning
    }

    public void updateDevices(List<Mode> existing, Collection<Mode> modes) {
        // One Date instance is shared by every new mode, so they all carry the same modification
        // time; existing modes keep theirs.
        Date now = new Date();
        for (Mode m : modes) {
            m.setDateModified(now);
        }

        List<Mode> merged = new ArrayList<>(existing);
        merged.addAll(modes);
        // The combined list of existing and new modes goes through postProcess before saveAll.
        repository.saveAll(repository.postProcess(merged), true);
    }

    public void checkDeviceLimit() {
        // At ten or more available modes the add control is hidden. Below that, for example at
        // nine, view.unsubscribe is called instead.
        if (availableDevices.size() >= 10) {
            view.hideAddDevice();
        } else {
            view.unsubscribe();
        }
    }

    public interface View2 extends AbstractConnectPresenter.ConnectView {
        void showDevices(ArrayList<Mode> available, ArrayList<Mode> connected);

        void hideLoading();

        void hideAddDevice();

        void unsubscribe();
    }
}
