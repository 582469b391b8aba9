/*
 * Gives presenters the current device actions and the BmapManager.
 */
package com.tellalin.bmap.ui.hearing;

import com.tellalin.bmap.rx.BmapManager;

public interface ManagerProvider {
    BmapManager.HearingAssistanceActions getDevice();

    BmapManager getBmapManager();
}
