package com.tellalin.bmap.rx.util;

/**
 * Contains configuration specific information for the current app.
 */
public abstract class AppInfo {
    /**
     * Null until set is called; the last call to set wins.
     */
    private static AppInfo instance;

    /**
     * Set the provided instance as the app configuration.
     *
     * @param instance An instance containing configuration specific information.
     */
    public static void set(AppInfo instance) {
        AppInfo.instance = instance;
    }

    /**
     * Get the app configuration instance.
     *
     * @return The app configuration.
     */
    public static AppInfo get() {
        return instance;
    }

    /**
     * App is running in debug configuration.
     *
     * @return If app is in debug.
     */
    public abstract boolean isDebug();

    /**
     * The number associated with the current build.
     *
     * @return The current build number.
     */
    public abstract String getBuildNumber();

    /**
     * The index of the configuration file to use.
     * @return The index of the configuration file.
     */
    public abstract int getIndexFileConfig();

    /**
     * The human readable version name for the app.
     *
     * @return The version name.
     */
    public abstract String getVersionName();
}
