/*
 * Gson wrapper that sends a list of modes under "entities" together with a "timestamp" that
 * defaults to the time the object was created.
 */
package com.tellalin.bmap.rx.mode.stetson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ModeCollection {

    @Expose
    @SerializedName("entities")
    private List<Mode> modes;

    @Expose
    @SerializedName("timestamp")
    private long timestamp = System.currentTimeMillis();

    public List<Mode> getModes() {
        // When no list is set, a new empty list is returned but not stored, so adding to it leaves
        // the collection unchanged.
        return modes != null ? modes : new ArrayList<>(0);
    }

    public void setModes(Collection<Mode> modes) {
        // Copies the given collection, so later changes to the caller's collection do not reach
        // this one.
        this.modes = modes != null ? new ArrayList<>(modes) : new ArrayList<>(0);
    }

    public long getTimestamp() {
        return timestamp;
    }
}
