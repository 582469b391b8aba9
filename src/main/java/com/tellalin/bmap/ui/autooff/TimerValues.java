/*
 * Builds a fixed, ascending list of timeout values in minutes and tracks which index of it is
 * selected.
 */
package com.tellalin.bmap.ui.autooff;

import java.util.ArrayList;
import java.util.List;

public class TimerValues {
    /**
     * A value of -1 means nothing is selected. The constructor also leaves -1 when the given value
     * is not in the list, because indexOf returns -1 for a miss.
     */
    int selectedIndex = -1;
    List<Integer> values;

    public TimerValues(int selected) {
        populateValues();
        selectedIndex = values.indexOf(selected);
    }

    /**
     * There is no range check, so callers must pass an index below getNumberOfValues or -1.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getNumberOfValues() {
        return values.size();
    }

    public int getValue(int index) {
        return values.get(index);
    }

    public boolean isSelected(int index) {
        return index == selectedIndex;
    }

    private void populateValues() {
        values = new ArrayList<>();

        // The three loops yield 1 to 9, then 10 to 55 in steps of 5, then 60, 120, 180 and 240,
        // which is 23 values in all.
        for (int i = 1; i < 10; i++) {
            values.add(i);
        }

        for (int i = 10; i < 60; i += 5) {
            values.add(i);
        }

        for (int i = 60; i <= 4 * 60; i += 60) {
            values.add(i);
        }
    }
}
