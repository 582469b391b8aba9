package com.tellalin.bmap.rx.hearing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a hearing-assistance setup (a Presets value, a version string, a device name and an on/off
 * flag) and carries it across Android Parcel boundaries. writeToParcel and the protected Parcel
 * constructor must handle the fields in the same order, and the framework uses CREATOR to reach
 * that constructor when unparceling.
 */
public class HearingAssistanceConfig implements Parcelable {

    private Presets presets;
    private String hearingAssistanceVersion;
    private String deviceName;
    private boolean enabled;

    public HearingAssistanceConfig(Presets presets, String hearingAssistanceVersion, String deviceName, boolean enabled) {
        this.presets = presets;
        this.hearingAssistanceVersion = hearingAssistanceVersion;
        this.deviceName = deviceName;
        this.enabled = enabled;
    }

    public Presets getPresets() {
        return presets;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getHearingAssistanceVersion() {
        return hearingAssistanceVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presets are nested as a Parcelable, so Presets.writeToParcel runs inside this call
        // and writes its own fields first.
        dest.writeParcelable(this.presets, flags);
        dest.writeString(this.hearingAssistanceVersion);
        dest.writeString(this.deviceName);
        // The flag is stored as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
    }

    protected HearingAssistanceConfig(Parcel in) {
        // Passing the Presets class loader lets the Parcel find Presets.CREATOR when it rebuilds
        // the nested object.
        this.presets = in.readParcelable(Presets.class.getClassLoader());
        this.hearingAssistanceVersion = in.readString();
        this.deviceName = in.readString();
        this.enabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HearingAssistanceConfig> CREATOR = new Parcelable.Creator<HearingAssistanceConfig>() {
        @Override
        public HearingAssistanceConfig createFromParcel(Parcel source) {
            return new HearingAssistanceConfig(source);
        }

        @Override
        public HearingAssistanceConfig[] newArray(int size) {
            return new HearingAssistanceConfig[size];
        }
    };
}
