/*
 * Lets a timer row report a click with its adapter position and the minutes it was bound with.
 */
package com.tellalin.bosehear.settings.autooff;

public interface TimerSelectionListener {
    void onTimeValueSelected(int adapterPosition, int value);
}
