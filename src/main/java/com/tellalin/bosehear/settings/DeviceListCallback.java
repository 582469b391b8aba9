/*
 * Adapts an RxJava Action1 so that each emitted value is cast to a List and passed to the
 * presenter's applyBoostInfo. Instances are made through create.
 */
package com.tellalin.bosehear.settings;

import java.util.List;

import rx.functions.Action1;

import com.tellalin.bmap.ui.devices3.HearingAssistancePresenter2;

final class DeviceListCallback implements Action1 {
    private final HearingAssistancePresenter2 presenter;

    private DeviceListCallback(HearingAssistancePresenter2 presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void call(Object list) {
        // Raw cast: an emission that is not a List throws ClassCastException.
        presenter.applyBoostInfo((List) list);
    }

    static Action1 create(HearingAssistancePresenter2 presenter)
    {
        return new DeviceListCallback(presenter);
    }
}
