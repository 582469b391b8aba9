package io.intrepid.bose_bmap.event.external.audio;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.AudioControlValue;
import io.intrepid.bose_bmap.utils.ByteConverter;

/**
 * Event carrying the audio status and the track position.
 */
public class StatusEvent extends BaseExternalEvent implements ExtTag {
    private final AudioControlValue audioStatusValue;

    /**
     * The track position, or 65535 if the payload does not carry one.
     */
    private final int trackPosition;

    /**
     * Constructor
     *
     * @param audioStatusValue Current status of track.
     * @param payloadData additional data in the payload.
     */
    public StatusEvent(
            final AudioControlValue audioStatusValue,
            final byte[] payloadData
    ) {
        super();
        this.audioStatusValue = audioStatusValue;

        // Only a payload of exactly two bytes yields a position. Empty, shorter or longer payloads
        // all fall back to 65535. A null payload throws NullPointerException.
        if (payloadData.length == 2) {
            trackPosition = ByteConverter.bytesToShort(payloadData[0], payloadData[1]);
        } else {
            // 65535 is the all-ones 16-bit value and marks the position as unavailable.
            trackPosition = 65535;
        }
    }

    public AudioControlValue getAudioStatusValue() {
        return audioStatusValue;
    }

    /**
     * @return the track position, or 65535 if unavailable.
     */
    public int getTrackPosition() {
        return trackPosition;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("StatusEvent{");
        sb.append("audioStatusValue=").append(audioStatusValue);
        sb.append(", trackPosition=").append(trackPosition);
        sb.append('}');

        return sb.toString();
    }
}
