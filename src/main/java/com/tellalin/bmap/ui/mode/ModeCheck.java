/*
 * Lets a caller ask whether a mode is selectable and select it.
 */
package com.tellalin.bmap.ui.mode;

public interface ModeCheck {
    boolean isSelectable();

    void select();
}
