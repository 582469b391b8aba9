/*
 * Runnable that calls the host's closeActivity, built by create for NavigationController's connect
 * menu action.
 */
package com.tellalin.bosehear;

final class FinishTaskRunnable implements Runnable {

    private final NavigationController.NavigationHost host;

    private FinishTaskRunnable(final NavigationController.NavigationHost host) {
        this.host = host;
    }

    static Runnable create(final NavigationController.NavigationHost host) {
        return new FinishTaskRunnable(host);
    }

    @Override
    public void run() {
        host.closeActivity();
    }
}
