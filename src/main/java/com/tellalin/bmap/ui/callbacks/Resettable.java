/*
 * Single-method callback asking an implementer to reset itself, with no arguments.
 */
package com.tellalin.bmap.ui.callbacks;

public interface Resettable {
    void reset();
}
