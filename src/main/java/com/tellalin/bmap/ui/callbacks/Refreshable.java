/*
 * Single-method callback asking an implementer to refresh itself, with no arguments.
 */
package com.tellalin.bmap.ui.callbacks;

public interface Refreshable {
    void refresh();
}
