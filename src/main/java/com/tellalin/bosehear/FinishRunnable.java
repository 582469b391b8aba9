/*
 * Runnable that finishes the host activity through closeActivity, built by create for
 * NavigationController's home menu action.
 */
package com.tellalin.bosehear;

final class FinishRunnable implements Runnable {

    private final NavigationController.NavigationHost host;

    private FinishRunnable(final NavigationController.NavigationHost host) {
        this.host = host;
    }

    static Runnable create(final NavigationController.NavigationHost host) {
        return new FinishRunnable(host);
    }

    @Override
    public void run() {
        host.closeActivity();
    }
}
