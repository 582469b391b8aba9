/*
 * Orders pending alerts by priority and tracks the one currently shown. enqueue inserts by
 * comparePriority, and getNextAlert promotes the head of the queue to current.
 * getNextAlertForPriority decides whether the current alert keeps its place or goes back into the
 * queue behind anything that outranks it.
 */
package com.tellalin.bosehear.utils;

import com.tellalin.bosehear.alerts.Alert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AlertQueue {
    private Alert currentAlert;
    private final List<Alert> queue = Collections.synchronizedList(new ArrayList<>());

    public void enqueue(Alert alert) {
        if (this.queue.isEmpty()) {
            this.queue.add(alert);
            return;
        }
        int size = this.queue.size();
        for (int i = 0; i < size; i++) {
            // The new alert goes before the first entry whose comparePriority against it is not 1.
            // For a queue [A, B] where A gives 1 and B gives 0, the result is [A, new, B], so a
            // new alert lands ahead of the entries that don't return 1.
            if (this.queue.get(i).comparePriority(alert) != 1) {
                this.queue.add(i, alert);
                return;
            }
        }
        this.queue.add(alert);
    }

    public Alert getNextAlert() {
        if (this.queue.isEmpty()) {
            return null;
        }
        this.currentAlert = this.queue.remove(0);
        return this.currentAlert;
    }

    public void removeAlertsOfType(Alert.AlertType alertType) {
        // When the current alert matches, only it is cleared, and queued alerts of the same type
        // remain.
        if (this.currentAlert != null && this.currentAlert.getAlertType().equals(alertType)) {
            this.currentAlert = null;
        } else if (!this.queue.isEmpty()) {
            // Iterating a synchronized list needs an explicit lock on it, because the list's own
            // methods lock only single calls.
            synchronized (this.queue) {
                Iterator<Alert> iter = this.queue.iterator();
                while (iter.hasNext()) {
                    if (iter.next().getAlertType().equals(alertType)) {
                        iter.remove();
                    }
                }
            }
        }
    }

    public boolean shouldPreemptCurrent() {
        return this.currentAlert != null && (this.queue.isEmpty() || this.currentAlert.comparePriority(this.queue.get(0)) == 1);
    }

    public Alert getNextAlertForPriority() {
        if (shouldPreemptCurrent()) {
            return this.currentAlert;
        }
        if (this.currentAlert == null) {
            return getNextAlert();
        }
        enqueue(this.currentAlert);
        this.currentAlert = getNextAlert();
        return this.currentAlert;
    }

    public boolean isIdle() {
        return this.currentAlert == null;
    }

    public boolean isEmpty() {
        return this.queue.isEmpty();
    }

    public void clear() {
        this.queue.clear();
    }
}
