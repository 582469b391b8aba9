/*
 * Turns a timeout in minutes into display text, and inherits the LifecycleBinder contract.
 */
package com.tellalin.bmap.ui.autooff;

import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;

public interface TimerValueFormatter extends LifecycleBinder {
    String formatValue(int timeoutMinutes);
}
