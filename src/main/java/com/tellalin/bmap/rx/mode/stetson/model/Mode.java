/*
 * Holds one hearing-assistance mode as a Gson record: its identity (id, uuid, order, name, icon),
 * its timestamps and its audio settings. applySettings copies the audio values in from a Presets
 * object, and toSettings builds a Presets back from the stored fields. The three transient fields
 * carry sync state and are not serialized. setDirty compares this mode against another copy with
 * isSameAs, and needsSync combines that result with deletion marking. Equality and hashing use
 * only the id, while content comparison goes through isSameAs.
 */
package com.tellalin.bmap.rx.mode.stetson.model;

import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.mode.Record;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

import java.util.Date;
import java.util.Objects;

public class Mode implements Record<Mode>, Cloneable {

    @Expose
    @SerializedName("uuid")
    private String uuid = "";

    @Expose
    @SerializedName("id")
    private String id = "";

    /**
     * Starts at Integer.MAX_VALUE, the same value setMarkedForDeletion resets it to.
     */
    @Expose
    @SerializedName("modeNum")
    private int order = Integer.MAX_VALUE;

    @Expose
    @SerializedName("title")
    private String name;

    @Expose
    @SerializedName("icon")
    private String iconId;

    @Expose
    @SerializedName("created")
    private long created;

    @Expose
    @SerializedName("modified")
    private long modified;

    @Expose
    @SerializedName("userId")
    private String userId = "";

    @Expose
    @SerializedName("world_volume")
    private int worldVolume;

    @Expose
    @SerializedName("tone")
    private int tone;

    @Expose
    @SerializedName("balance")
    private int balance;

    @Expose
    @SerializedName("mute_left")
    private boolean muteLeft;

    @Expose
    @SerializedName("mute_right")
    private boolean muteRight;

    @Expose
    @SerializedName("directivity")
    private int directionality;

    /**
     * Transient fields are skipped by Gson, so a deserialized mode starts unmarked, clean and with
     * zero drift.
     */
    private transient boolean markedForDeletion;
    private transient boolean dirty;
    private transient long timeDrift;

    @SuppressWarnings("EmptyConstructor")
    public Mode() {
    }

    private Mode(String id, String uuid, String name, String iconId, Presets settings) {

        this.id = id;
        this.uuid = uuid;
        this.name = name;
        this.iconId = iconId;
        // created is stamped here and modified is stamped by applySettings a moment later, so a
        // new mode has modified at or just after created.
        this.created = System.currentTimeMillis();

        applySettings(settings);
    }

    public static Mode create(String id, String uuid, String name, String iconUri, Presets settings) {
        return new Mode(id, uuid, name, iconUri, settings);
    }

    @Override
    public Mode copy() {
        return duplicate();
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    public Mode duplicate() {
        try {
            // super.clone already gives a shallow copy of every field, including userId, which is
            // not reassigned below.
            Mode clone = (Mode) super.clone();
            clone.id = id;
            clone.uuid = uuid;
            clone.name = name;
            clone.iconId = iconId;
            // applySettings overwrites modified with the current time, so modified must be
            // restored after this call, which the next lines do.
            clone.applySettings(toSettings());
            clone.created = created;
            clone.modified = modified;
            clone.order = order;
            clone.markedForDeletion = markedForDeletion;
            clone.dirty = dirty;
            clone.timeDrift = timeDrift;
            return clone;
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Every call stamps modified with the current time, even when nothing changes. Each mute flag
     * is set when the mode payload contains that side's payload bits.
     */
    public void applySettings(Presets settings) {
        modified = System.currentTimeMillis();
        // Reads the window, sensitivity, mode and directionality parts of settings without null
        // checks, so each must be non-null.
        worldVolume = settings.window.frequency;
        tone = settings.window.lowGain;
        balance = settings.sensitivity.level;
        muteLeft = (HearingAssistancePackets.MutingSetting.ONE.getPayload() & settings.mode.getPayload()) != 0;
        muteRight = (HearingAssistancePackets.MutingSetting.TWO.getPayload() & settings.mode.getPayload()) != 0;
        directionality = settings.directionality.get();
    }

    @Override
    public String getId() {
        // The field starts as "", but setId(null) or a null in JSON can clear it; callers always
        // get a non-null string back.
        return id != null ? id : "";
    }

    @Override
    public String getUUID() {
        return uuid != null ? uuid : "";
    }

    @Override
    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public Date getDateCreated() {
        // A zero created time means it was never set, or was cleared by setDateCreated(null), and
        // is reported as the current time. getDateModified has no such case and returns the epoch
        // for zero.
        return created != 0 ? new Date(created) : new Date();
    }

    public void setDateCreated(Date date) {
        this.created = date != null ? date.getTime() : 0;
    }

    public Date getDateModified() {
        return new Date(modified);
    }

    public void setDateModified(Date date) {
        this.modified = date != null ? date.getTime() : 0;
    }

    public int getWorldVolume() {
        return worldVolume;
    }

    public void setWorldVolume(int worldVolume) {
        this.worldVolume = worldVolume;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public boolean isMuteLeft() {
        return muteLeft;
    }

    public void setMuteLeft(boolean muteLeft) {
        this.muteLeft = muteLeft;
    }

    public boolean isMuteRight() {
        return muteRight;
    }

    public void setMuteRight(boolean muteRight) {
        this.muteRight = muteRight;
    }

    public int getDirectionality() {
        return directionality;
    }

    public void setDirectionality(int directionality) {
        this.directionality = directionality;
    }

    @Override
    public boolean isDirty() {
        // True only for a mode that is marked for deletion and is not a system mode, so ids "1" to
        // "4" never count here.
        return markedForDeletion && !isSystemMode();
    }

    public boolean needsSync() {
        // A mode needs sync when setDirty found a difference or when it is a non-system mode
        // marked for deletion.
        return dirty || isDirty();
    }

    public void setDirty(Mode other) {

        // A null other counts as changed. Otherwise the mode is dirty only when isSameAs finds a
        // difference.
        dirty = other == null || !isSameAs(other);

        // update our uuid
        if (other != null && getUUID().isEmpty()) {
            uuid = other.uuid;
        }
    }

    public void setMarkedForDeletion(boolean markedForDeletion) {

        // order is reset only when the flag actually changes, and this happens both when marking
        // and when unmarking.
        if (this.markedForDeletion != markedForDeletion) {
            this.markedForDeletion = markedForDeletion;
            order = Integer.MAX_VALUE;
        }
    }

    @Override
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Presets toSettings() {

        // Each side adds its payload bits only when that side is muted, so two unmuted sides give
        // a mode of 0. The OR of the two bytes is promoted to int before it is passed to setMode.
        byte mutingSettingLeft = 0;
        byte mutingSettingRight = 0;
        if (isMuteLeft()) {
            mutingSettingLeft = HearingAssistancePackets.MutingSetting.ONE.getPayload();
        }
        if (isMuteRight()) {
            mutingSettingRight = HearingAssistancePackets.MutingSetting.TWO.getPayload();
        }

        return new Presets.Builder()
                .setWindowStart(getWorldVolume())
                .setWindowEnd(getTone())
                .setMode(mutingSettingLeft | mutingSettingRight)
                .setDirectionality(getDirectionality())
                .setSensitivity(getBalance())
                .build();
    }

    public boolean isSystemMode() {
        // The ids "1" to "4" mark the built-in modes. isDirty never treats these as pending
        // deletion.
        return "1".equals(id) || "2".equals(id) || "4".equals(id) || "3".equals(id);
    }

    @Override
    public long getVersionTime() {
        // The version is the modified time shifted by the drift, for example modified 1000 with
        // drift 250 gives 1250. The drift is transient and is back to 0 after deserialization.
        return modified + timeDrift;
    }

    public void setTimeDrift(long timeDrift) {
        this.timeDrift = timeDrift;
    }

    public boolean isSameAs(Mode other) {
        // Compares the content fields only, leaving out uuid, userId, the timestamps and the
        // transient state. A null other that is not this same instance throws, because other.id is
        // read; setDirty checks for null before calling this.
        return this == other ||
            (Objects.equals(id, other.id) &&
                Objects.equals(name, other.name) &&
                Objects.equals(iconId, other.iconId) &&
                worldVolume == other.worldVolume &&
                tone == other.tone &&
                balance == other.balance &&
                muteLeft == other.muteLeft &&
                muteRight == other.muteRight &&
                directionality == other.directionality &&
                order == other.order);
    }

    @Override
    public boolean equals(Object o) {
        // Two modes with the same id are equal even when their settings differ. hashCode uses the
        // id too, so the two stay consistent.
        return this == o || (o instanceof Mode && id.equals(((Mode) o).id));

    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "{" + id + ", " + name + "}";
    }
}
