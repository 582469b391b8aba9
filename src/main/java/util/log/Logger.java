package util.log;

import timber.log.Timber;

/**
 * Debug log of the app's screens; messages go to the installed Timber trees.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String message) {
        Timber.d("%s", message);
    }
}
