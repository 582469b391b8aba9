/*
 * Callback that passes implementers the new Mode after a change.
 */
package com.tellalin.bmap.ui.callbacks;

import com.tellalin.bmap.rx.mode.stetson.model.Mode;

public interface ModeChangeListener {
    void onModeChanged(Mode mode);
}
