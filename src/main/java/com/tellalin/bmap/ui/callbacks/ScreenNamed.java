/*
 * Lets an implementer report the name of its parent screen as a string.
 */
package com.tellalin.bmap.ui.callbacks;

public interface ScreenNamed {
    String getParentScreenName();
}
