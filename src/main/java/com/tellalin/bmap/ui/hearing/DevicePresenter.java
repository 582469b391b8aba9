/*
 * Holds a view and a model; each device or BmapManager lookup asks the model again on every call,
 * so results follow the model's current state. start and stop do nothing here.
 */
package com.tellalin.bmap.ui.hearing;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;

public class DevicePresenter<T extends DevicePresenter.ViewContract, M extends ManagerProvider>
        implements Lifecycle {

    public interface ViewContract extends LifecycleBinder {

    }

    public T view;
    public M model;

    /**
     * The view stays null with this constructor, so callers must not rely on view-based members.
     */
    public DevicePresenter(M model) {
        this.model = model;
    }

    public DevicePresenter(T view, M model) {
        this.view = view;
        this.model = model;
    }

    public BmapManager.HearingAssistanceActions getDevice() {
        return model.getDevice();
    }

    public BmapManager getBmapManager() {
        return model.getBmapManager();
    }

    @Override
    public void start() {}

    @Override
    public void stop() {}
}
