package com.tellalin.bmap.rx.util;

import io.intrepid.bose_bmap.model.Version;

/**
 * Checks version strings against fixed reference versions by parsing them into Version and testing
 * the compareVersion result.
 */
public class VersionChecks {

    /**
     * Public and non-final, so reassigning it changes isValidVersion for every caller.
     */
    public static Version zeroVersion = new Version("0.0.0");
    private static Version legacyVersion = new Version("1.0.2");
    private static Version firmwareVersion = new Version("1.0.3");
    /**
     * Holds the same version string as firmwareVersion but is public and final, so it cannot be
     * reassigned.
     */
    public static final Version minimumVersion = new Version("1.0.3");
    public static final Version maximumVersion = new Version("1.4.2");

    public static boolean isLegacyVersion(String version) {
        return isLegacyVersion(new Version(version));
    }

    public static boolean isLegacyVersion(Version version) {
        // Returns true whenever legacyVersion.compareVersion does not return exactly 1;
        // isFirmwareCompatible applies the same test with firmwareVersion.
        return legacyVersion.compareVersion(version) != 1;
    }

    public static boolean isFirmwareCompatible(String version) {
        return isFirmwareCompatible(new Version(version));
    }

    public static boolean isFirmwareCompatible(Version version) {
        return firmwareVersion.compareVersion(version) != 1;
    }

    public static boolean isValidVersion(String version) {
        // Only a version above 0.0.0 (a result of exactly -1) counts as valid.
        return zeroVersion.compareVersion(new Version(version)) == -1;
    }

}
