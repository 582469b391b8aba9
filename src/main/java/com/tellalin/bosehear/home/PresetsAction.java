/*
 * Passes each emitted device list to a hearing-assistance presenter. Instances come only from the
 * of factory. The emitted object is cast to List, so emitting any other type throws
 * ClassCastException.
 */
package com.tellalin.bosehear.home;

import com.tellalin.bmap.ui.hearingassist.HearingAssistancePresenter;

import java.util.List;

import rx.functions.Action1;

final class PresetsAction implements Action1 {

    private final HearingAssistancePresenter presenter;

    private PresetsAction(final HearingAssistancePresenter presenter) {
        this.presenter = presenter;
    }

    static Action1 of(final HearingAssistancePresenter presenter) {
        return new PresetsAction(presenter);
    }

    @Override
    public void call(final Object o) {
        final List devices = (List) o;
        presenter.onDeviceListChanged(devices);
    }
}
