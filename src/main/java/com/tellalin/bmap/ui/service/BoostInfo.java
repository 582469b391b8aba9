/*
 * Holds one Bluetooth device's connection, boost and noise-cancelling state, and can be passed
 * across processes as a Parcelable. Entries are identified by device address alone, and mergeInto
 * uses this to update a list in place. A newer entry for an address already in the list replaces
 * the old one. If both entries report connected, the old boost or noise-cancelling value is kept
 * wherever the new entry has none.
 */
package com.tellalin.bmap.ui.service;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BoostInfo implements Parcelable {
    public final BluetoothDevice device;
    public final boolean connected;
    /**
     * Null means unknown; the parcel stores null as an empty string and true or false as their
     * text, which readNullableBoolean turns back into a Boolean.
     */
    public final Boolean boostOn;
    public final Boolean ancOn;

    public BoostInfo(BluetoothDevice device, boolean connected, Boolean boost, Boolean anc) {
        this.device = device;
        this.connected = connected;
        this.boostOn = boost;
        this.ancOn = anc;
    }

    BoostInfo(Parcel in) {
        device = in.readParcelable(getClass().getClassLoader());
        connected = in.readInt() != 0;
        boostOn = readNullableBoolean(in);
        ancOn = readNullableBoolean(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(connected ? 1 : 0);
        dest.writeString(boostOn == null ? "" : boostOn.toString());
        dest.writeString(ancOn == null ? "" : ancOn.toString());
    }

    /**
     * indexOf relies on equals, so a match is any entry with the same address, whatever its other
     * fields.
     */
    public void mergeInto(List<BoostInfo> into) {
        final int pos = into.indexOf(this);

        if (pos >= 0) {
            BoostInfo prev = into.get(pos);
            into.set(pos, mergeWith(prev));
        } else {
            into.add(this);
        }
    }

    private BoostInfo mergeWith(BoostInfo oldInfo) {
        if (oldInfo == null) {
            return this;
        }

        if (this.device.getAddress().equals(oldInfo.device.getAddress())) {
            // If either side is disconnected, the new entry replaces the old one as it is.
            if (this.connected && oldInfo.connected) {
                Boolean boost = mergeBoolean(oldInfo.boostOn, this.boostOn);
                Boolean anc = mergeBoolean(oldInfo.ancOn, this.ancOn);

                return new BoostInfo(this.device, true, boost, anc);
            }
        }

        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BoostInfo && this.device.getAddress().equals(((BoostInfo) o).device.getAddress());
    }

    @Override
    public int hashCode() {
        return device.getAddress().hashCode();
    }

    public static final Creator<BoostInfo> CREATOR = new Creator<BoostInfo>() {
        @Override
        public BoostInfo createFromParcel(Parcel in) {
            return new BoostInfo(in);
        }

        @Override
        public BoostInfo[] newArray(int size) {
            return new BoostInfo[size];
        }
    };

    private static Boolean readNullableBoolean(Parcel parcel) {
        String s = parcel.readString();
        return s.isEmpty() ? null : Boolean.valueOf(s);
    }

    private static Boolean mergeBoolean(Boolean a, Boolean b) {
        // Prefers b when it is known, else a: a=true with b=null gives true, and a=true with
        // b=false gives false.
        return a == null && b == null ? null : b != null ? b : a;
    }
}
