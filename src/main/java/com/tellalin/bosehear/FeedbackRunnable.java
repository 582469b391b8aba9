/*
 * Wraps the host's openFeedback call in a Runnable so NavigationController can pass it to its
 * click throttle; create is the only way to build one.
 */
package com.tellalin.bosehear;

final class FeedbackRunnable implements Runnable {

    private final NavigationController.NavigationHost host;

    private FeedbackRunnable(final NavigationController.NavigationHost host) {
        this.host = host;
    }

    static Runnable create(final NavigationController.NavigationHost host) {
        return new FeedbackRunnable(host);
    }

    @Override
    public void run() {
        host.openFeedback();
    }
}
