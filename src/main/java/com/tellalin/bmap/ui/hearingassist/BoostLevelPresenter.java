/*
 * Holds a boost level for the view and, while started, sends level changes to the active connected
 * device as a boost EQ setting. start fetches the device manager, and stop releases its event
 * subscription and drops it. setBoostLevel is ignored outside that window.
 */
package com.tellalin.bmap.ui.hearingassist;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.ui.hearing.Lifecycle;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class BoostLevelPresenter implements Lifecycle {
	private BmapManager.HearingAssistanceActions device;
	private BoostLevelView view;
	private int boostLevel;

	public BoostLevelPresenter(BoostLevelView view, int boostLevel) {
		this.view = view;
		this.boostLevel = boostLevel;
	}

	@Override
	public void start() {
		// Skips the lookup when a device is already held, so a second start keeps the same
		// manager.
		if (device == null) {
			device = (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
		}
	}

	@Override
	public void stop() {
		if (device != null) {
			device.releaseEventSubscription();
			device = null;
		}
	}

	public int getBoostLevel() {
		return boostLevel;
	}

	public void setBoostLevel(final int boostLevel) {
		if (device != null) {
			HearingAssistancePackets.BoostEqSetting boostEqSetting;

			// Level 1 maps to ONE and 2 to TWO, and any other value, such as 0 or 5, maps to ZERO,
			// though the raw value is still stored below.
			switch (boostLevel) {
				case 1:
					boostEqSetting = HearingAssistancePackets.BoostEqSetting.ONE;
					break;

				case 2:
					boostEqSetting = HearingAssistancePackets.BoostEqSetting.TWO;
					break;

				default:
					boostEqSetting = HearingAssistancePackets.BoostEqSetting.ZERO;
					break;
			}

			device.setBoostEq(boostEqSetting);
			// Stored only after the setting is sent, so without a device the old level stays.
			this.boostLevel = boostLevel;
		}
	}

	public void pushBoostLevel() {
		view.showBoostLevel(boostLevel);
	}

	public interface BoostLevelView {
		void showBoostLevel(int level);
	}
}
