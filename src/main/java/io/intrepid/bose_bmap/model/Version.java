/*
 * Holds a three-part major.minor.patch version. It can be built from numbers or parsed from a
 * dotted string, compared numerically part by part, printed back as dotted text, and passed
 * through an Android Parcel or Java serialization.
 */
package io.intrepid.bose_bmap.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Bluetooth device version
 */
public class Version implements Parcelable, Serializable, Comparable {
    private int major;
    private int minor;
    private int patch;

    /**
     * Casts the argument to Version, so comparing against any other type throws
     * ClassCastException. The ordering is the one from compareVersion.
     */
    @Override
    public int compareTo(Object another) {
        return compareVersion((Version) another);
    }

    public Version(final int major, final int minor, final int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Constructs a version instance from a string that is formatted ##.##.##.
     * Periods are required and must always seperate the parts of the version.
     * If a component is missing, it will be assumed to be 0.
     */
    public Version(final String version) {
        if (version == null || version.isEmpty()) {
            throw new IllegalArgumentException("Version cannot be null or empty");
        }

        // split drops trailing empty strings, so input made only of periods, such as "...", yields
        // zero parts and hits the check below. Parts past the third are ignored, and each part
        // used must parse as an int or NumberFormatException is thrown.
        final String[] parts = version.split("\\.");

        if (parts.length == 0) {
            throw new IllegalArgumentException("Version should be named X.Y.Z");
        }

        if (parts.length >= 1) {
            this.major = Integer.parseInt(parts[0]);
        }

        if (parts.length >= 2) {
            this.minor = Integer.parseInt(parts[1]);
        }

        if (parts.length >= 3) {
            this.patch = Integer.parseInt(parts[2]);
        }
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getPatch() {
        return patch;
    }

    public void setPatch(int patch) {
        this.patch = patch;
    }

    /**
     * Compares major, then minor, then patch as integers, and returns only -1, 0 or 1 at the first
     * difference. Because the comparison is numeric, 1.0.10 is newer than 1.0.2 (patch 10 > 2),
     * unlike a string comparison.
     */
    public int compareVersion(final Version toVersion) {
        if (major > toVersion.getMajor()) {
            return 1;
        } else if (major < toVersion.getMajor()) {
            return -1;
        }

        if (minor > toVersion.getMinor()) {
            return 1;
        } else if (minor < toVersion.getMinor()) {
            return -1;
        }

        if (patch > toVersion.getPatch()) {
            return 1;
        } else if (patch < toVersion.getPatch()) {
            return -1;
        }

        return 0;
    }
    @Override
    public String toString() {
        // The output has the same dotted form the String constructor parses, so new
        // Version(v.toString()) matches v part for part.
        return this.major + "." + this.minor + "." + this.patch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in major, minor, patch order, and the Parcel constructor must read
        // them back in that same order.
        dest.writeInt(this.major);
        dest.writeInt(this.minor);
        dest.writeInt(this.patch);
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

    protected Version(Parcel in) {
        this.major = in.readInt();
        this.minor = in.readInt();
        this.patch = in.readInt();
    }
}
