package com.tellalin.bmap.ui.callbacks;

/**
 * Receives integer edits from list items. uniqueId and featureArchitecture let one listener tell
 * several lists apart.
 */
public interface ValueChangeListener {
    /**
     * Interface that just returns a new int value for a specific item position
     *
     * @param itemPosition      position of the item in the list
     * @param newValue          an int to represent the new value
     * @param uniqueId          a unique ID to that list of data that is present
     * @param featureArchitecture the enum architecture
     */
    void onValueChanged(int itemPosition, int newValue, long uniqueId, int featureArchitecture);
}
