/*
 * Declares a single hideAlerts callback for something that can hide its alerts.
 */
package com.tellalin.bosehear.alerts;

public interface AlertCallback {
    void hideAlerts();
}
