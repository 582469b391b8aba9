/*
 * Hands a Byte emitted by a tone stream to the presenter's onToneChanged as an int.
 */
package com.tellalin.bmap.ui.hearingassist;

import rx.functions.Action1;

final class ToneCallback implements Action1 {
	private final VolumePresenter presenter;

	ToneCallback(VolumePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Object o) {
		presenter.onToneChanged(((Byte) o).intValue());
	}
}
