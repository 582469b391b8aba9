package com.tellalin.bmap.rx.hearing;

import android.os.Parcel;
import android.os.Parcelable;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.BandOffsetSetting;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.BoostEqSetting;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.ChannelMapping;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.Directionality;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.LoudnessMappingSetting;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.MutingSetting;

/**
 * Bundles eight hearing-preset values (channel mapping, loudness mapping, band offset, muting,
 * directionality, boost EQ, an enabled flag and a priority) into an immutable Parcelable value.
 * Private read and write helpers flatten each nested setting into primitive Parcel entries, and
 * the Parcel constructor reads them back in the order writeToParcel emits them. Builder copies an
 * existing instance, or DEFAULT when none is given, into editable primitives, and build()
 * assembles a new Presets, so edits never touch the source object.
 */
public class Presets implements Parcelable {
    /**
     * Starting values for a Builder created with no arguments. Its bounds and its priority of -1
     * pass into every preset built from it, since Builder has no setter for either.
     */
    static final Presets DEFAULT =
            new Presets(
                    new ChannelMapping(-50, 100, -50, 100),
                    new LoudnessMappingSetting(0x00),
                    new BandOffsetSetting((short) 0x0000, 0x0000, 0x0000),
                    MutingSetting.ZERO,
                    Directionality.EVERYWHERE,
                    BoostEqSetting.ZERO,
                    false,
                    Integer.valueOf(-1));

    public final ChannelMapping bounds;
    public final LoudnessMappingSetting sensitivity;
    public final BandOffsetSetting window;
    public final MutingSetting mode;
    public final Directionality directionality;
    public final BoostEqSetting level;
    public final boolean enabled;
    public final Integer priority;

    public Presets(
            ChannelMapping bounds,
            LoudnessMappingSetting sensitivity,
            BandOffsetSetting window,
            MutingSetting mode,
            Directionality directionality,
            BoostEqSetting level,
            boolean enabled,
            Integer priority) {
      this.bounds = bounds;
      this.sensitivity = sensitivity;
      this.window = window;
      this.mode = mode;
      this.directionality = directionality;
      this.level = level;
      this.enabled = enabled;
      this.priority = priority;
    }

    public Builder toBuilder() {
      return new Builder(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. The Parcel constructor reads the same eight
        // values in the same sequence, so reordering only one side shifts every later field.
        writeBounds(dest);
        writeSensitivity(dest);
        writeWindow(dest);
        writeMode(dest);
        writeDirectionality(dest);
        writeLevel(dest);
        dest.writeInt(this.enabled ? 1 : 0);
        // priority is an Integer that writeInt unboxes, so it must be non-null when a preset is
        // parcelled.
        dest.writeInt(this.priority);
    }

    protected Presets(Parcel in) {
        this.bounds = readBounds(in);
        this.sensitivity = readSensitivity(in);
        this.window = readWindow(in);
        this.mode = readMode(in);
        this.directionality = readDirectionality(in);
        this.level = readLevel(in);
        this.enabled = in.readInt() != 0;
        // The int read back is autoboxed, so an unparcelled preset always has a non-null priority.
        this.priority = in.readInt();
    }

    public static final Parcelable.Creator<Presets> CREATOR = new Parcelable.Creator<Presets>() {
        @Override
        public Presets createFromParcel(Parcel source) {
            return new Presets(source);
        }

        @Override
        public Presets[] newArray(int size) {
            return new Presets[size];
        }
    };

    private ChannelMapping readBounds(Parcel in) {
        int sourceLow = in.readInt();
        int targetLow = in.readInt();
        int sourceHigh = in.readInt();
        int targetHigh = in.readInt();
        return new ChannelMapping(sourceLow, targetLow, sourceHigh, targetHigh);
    }

    private void writeBounds(Parcel dest) {
        dest.writeInt(this.bounds.sourceLow);
        dest.writeInt(this.bounds.targetLow);
        dest.writeInt(this.bounds.sourceHigh);
        dest.writeInt(this.bounds.targetHigh);
    }

    private LoudnessMappingSetting readSensitivity(Parcel in) {
        int level = in.readInt();
        return new LoudnessMappingSetting(level);
    }

    private void writeSensitivity(Parcel dest) {
        dest.writeInt(this.sensitivity.level);
    }

    private BandOffsetSetting readWindow(Parcel in) {
        int frequency = in.readInt();
        int lowGain = in.readInt();
        int highGain = in.readInt();
        // frequency travels as a full int but is cast back to short, so it round-trips only within
        // the short range; 40000, for example, comes back as -25536.
        return new BandOffsetSetting((short) frequency, lowGain, highGain);
    }

    private void writeWindow(Parcel dest) {
        dest.writeInt(this.window.frequency);
        dest.writeInt(this.window.lowGain);
        dest.writeInt(this.window.highGain);
    }

    private MutingSetting readMode(Parcel in) {
        // mode is written as an int, but the cast keeps only its low byte, which is the byte
        // payload MutingSetting.of takes.
        byte payload = (byte) in.readInt();
        return MutingSetting.of(payload);
    }

    private void writeMode(Parcel dest) {
        dest.writeInt(this.mode.getPayload());
    }

    private Directionality readDirectionality(Parcel in) {
        // Directionality and level are written with writeByte, so these reads must stay readByte
        // to keep the Parcel cursor aligned.
        byte payload = in.readByte();
        return Directionality.get(payload);
    }

    private void writeDirectionality(Parcel dest) {
        dest.writeByte(this.directionality.get());
    }

    private BoostEqSetting readLevel(Parcel in) {
        byte payload = in.readByte();
        return BoostEqSetting.of(payload);
    }

    private void writeLevel(Parcel dest) {
        dest.writeByte(this.level.getPayload());
    }

    /**
     * Holds editable primitive copies of a base preset. Setters return this for chaining, and
     * values no setter reaches (bounds, level, priority) come unchanged from the base.
     */
    public static class Builder {

        private final Presets base;

        private int windowStart;
        private int windowEnd;

        private byte mode;
        private byte directionality;
        private byte level;

        private boolean enabled;
        private int sensitivity;
        private int priority;

        public Builder() {
            this(DEFAULT);
        }

        Builder(Presets source) {
            base = source;
            windowStart = base.window.frequency;
            // windowEnd is seeded from the base window's lowGain, and build() writes it into both
            // the low gain and the high gain slot.
            windowEnd = base.window.lowGain;
            mode = base.mode.getPayload();
            directionality = base.directionality.get();
            level = base.level.getPayload();
            enabled = base.enabled;
            sensitivity = base.sensitivity.level;
            priority = base.priority;
        }

        public Builder setWindowStart(int windowStart) {
            this.windowStart = windowStart;
            return this;
        }

        public Builder setWindowEnd(int windowEnd) {
            this.windowEnd = windowEnd;
            return this;
        }

        public Builder setMode(int mode) {
            // Narrowing to byte keeps only the low eight bits, so setMode(0x1FF) stores -1 (0xFF);
            // setDirectionality narrows the same way.
            this.mode = (byte) mode;
            return this;
        }

        public Builder setDirectionality(int directionality) {
            this.directionality = (byte) directionality;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setSensitivity(int sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        /**
         * Rebuilds each setting from the current primitives, so the Builder can be reused after
         * build() and later setter calls do not alter presets already built.
         */
        public Presets build() {
            return new Presets(
                    base.bounds,
                    new LoudnessMappingSetting(sensitivity),
                    new BandOffsetSetting((short) windowStart, windowEnd, windowEnd),
                    MutingSetting.of(mode),
                    Directionality.get(directionality),
                    BoostEqSetting.of(level),
                    enabled,
                    priority
            );
        }

    }
}
