/*
 * Decodes one status byte. Bit 0 says whether a chirp is in progress, and bits 1 to 3 form a
 * stop-reason code that StopReason maps to a constant.
 */
package io.intrepid.bose_bmap.event.external.control;

import android.support.annotation.Keep;
import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.SubTag;

public final class ChirpStatusEvent implements SubTag, ExtTag {
    private final byte statusByte;

    public ChirpStatusEvent(byte statusByte) {
        this.statusByte = statusByte;
    }

    @Keep
    public boolean isChirpInProgress() {
        return (statusByte & 0x01) != 0;
    }

    @Keep
    public StopReason getStopReason() {
        // Shifts bit 0 away and keeps three bits. For example, 0x07 gives (7 >>> 1) & 7 = 3, which
        // is STOPPED, while bit 0 also reports in progress.
        return StopReason.get((byte) ((statusByte >>> 1) & 0x07));
    }

    public enum StopReason {
        NEVER_SAW_CHIRP(0x00),
        USER_PUSHED_BUTTON(0x01),
        TIMED_OUT(0x02),
        STOPPED(0x03),
        USER_REMOVED_BUD(0x04),
        UNKNOWN(0xFF);

        final byte reasonCode;

        /**
         * Linear search over values(). Codes 5 to 7 match nothing and return UNKNOWN. UNKNOWN's
         * own code, stored as -1, can never come out of the three-bit mask.
         */
        static StopReason get(final byte code) {
            for (final StopReason reason : StopReason.values()) {
                if (reason.reasonCode == code) {
                    return reason;
                }
            }
            return UNKNOWN;
        }

        StopReason(final int reasonCode) {
            // The int is narrowed to byte, so 0xFF is stored as -1 and codes 0 to 4 stay as they
            // are.
            this.reasonCode = (byte) reasonCode;
        }
    }
}
