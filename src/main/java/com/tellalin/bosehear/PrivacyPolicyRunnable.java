/*
 * Runnable that asks the host to open the privacy policy, built by create for
 * NavigationController's throttled privacy menu action.
 */
package com.tellalin.bosehear;

final class PrivacyPolicyRunnable implements Runnable {

    private final NavigationController.NavigationHost host;

    private PrivacyPolicyRunnable(final NavigationController.NavigationHost host) {
        this.host = host;
    }

    static Runnable create(final NavigationController.NavigationHost host) {
        return new PrivacyPolicyRunnable(host);
    }

    @Override
    public void run() {
        host.openPrivacyPolicy();
    }
}
