/*
 * Presenter for a device detail screen backed by a Mode model manager. On start it reloads the
 * non-dirty modes into its list and shows them, hiding progress only when the source can sync. On
 * stop it schedules a one-off sync job. A changed mode is decorated by the view, saved, and shown
 * again.
 */
package com.tellalin.bmap.ui.pairing.detail;

import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.job.ModeSyncJob;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.hearing.DefaultPresenter;
import com.tellalin.bmap.ui.mode.ModeCheck;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailPresenter extends DefaultPresenter {
    private final View2 view;
    private final ModelManager<Mode> source;

    private List<Mode> devices = new ArrayList<>();

    public DeviceDetailPresenter(View2 view, ModelManager<Mode> source, ModeCheck modeSelection) {
        this.view = view;
        this.source = source;

        // When the mode check is not selectable, it is selected and progress is shown. The start
        // method later hides that progress only if the source can sync.
        if (!modeSelection.isSelectable()) {
            modeSelection.select();
            view.showProgress();
        }

    }

    @Override
    public void start() {
        super.start();
        devices.clear();
        devices.addAll(
            source.filter(mode -> !mode.isDirty())
        );
        view.showDeviceList(devices);

        if (source.canSync()) {
            view.hideProgress();
        }
    }

    @Override
    public void stop() {
        super.stop();
        ModeSyncJob.scheduleOnce();
    }

    public void onModeChanged(Mode m) {
        if (m != null) {
            // The view may rewrite the mode's presets before they are applied back and the mode is
            // saved.
            m.applySettings(view.decorate(m.toSettings()));
            source.save(m);
            view.showDeviceInfo(m);
        }
    }

    public interface View2 {
        void showDeviceList(List<Mode> devices);

        void showDeviceInfo(Mode device);

        Presets decorate(Presets presets);

        void showProgress();

        void hideProgress();
    }
}
