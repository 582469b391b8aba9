package com.tellalin.bmap.rx.util;

public abstract class ConnectionChecker {

    public static boolean isCharging() {
        // Returns true at the first DebugTree element. An empty result gives false.
        for (timber.log.Timber.Tree item : timber.log.Timber.forest()) {
            if (item instanceof timber.log.Timber.DebugTree) {
                return true;
            }
        }
        return false;
    }


}
