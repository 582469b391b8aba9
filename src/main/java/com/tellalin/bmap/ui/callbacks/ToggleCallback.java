package com.tellalin.bmap.ui.callbacks;

import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;

public interface ToggleCallback extends LifecycleBinder {
    /**
     * Interface that handles a toggle and performs some miscellaneous operations and returns true or
     * false depending on if the toggle was successful.
     * @param newValue new state of toggle
     * @return {@code true} if the toggle was successful
     */
    boolean handleToggle(boolean newValue);

    /**
     * Reports that the item at this position changed. The item is untyped, so implementers
     * downcast it.
     */
    void onItemUpdated(int position,Object item);
}
