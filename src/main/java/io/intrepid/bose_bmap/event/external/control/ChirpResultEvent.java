/*
 * Event carrying one byte as the minimum chirp time, fixed at construction.
 */
package io.intrepid.bose_bmap.event.external.control;

import android.support.annotation.Keep;
import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.SubTag;

public final class ChirpResultEvent implements SubTag, ExtTag {
    private final byte minimumChirpTime;

    public ChirpResultEvent(byte minimumChirpTime) {
        this.minimumChirpTime = minimumChirpTime;
    }

    @Keep
    public int getMinimumChirpTimeInSeconds() {
        // The byte widens to int with sign extension, so stored values 0x80 to 0xFF come back as
        // -128 to -1.
        return minimumChirpTime;
    }
}
