/*
 * Bundles the current audio source, the available sources as AudioManagementPackets.BlockBits and
 * any extra payload bytes into one external event. The byte array is copied on the way in, so
 * later changes to the caller's array do not reach the event.
 */
package io.intrepid.bose_bmap.event.external.audio;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.AudioControlSourceType;
import io.intrepid.bose_bmap.model.factories.AudioManagementPackets;

import java.util.Arrays;

/**
 * Event carrying the current audio source and the available sources.
 */
public class SourceEvent extends BaseExternalEvent implements ExtTag {
    private final AudioManagementPackets.BlockBits availableSources;
    private final AudioControlSourceType sourceType;

    private final byte[] additionalData;

    /**
     * Constructor
     *
     * @param availableSources List of available audio sources.
     * @param sourceType the source we have now.
     * @param additionalData Any additional data in the payload.
     */
    public SourceEvent(
            final AudioManagementPackets.BlockBits availableSources,
            final AudioControlSourceType sourceType,
            final byte[] additionalData
    ) {
        super();
        this.availableSources = availableSources;
        this.sourceType = sourceType;
        // clone() throws NullPointerException on a null array, so additionalData must be non-null,
        // while an empty array is kept as an empty copy.
        this.additionalData = additionalData.clone();
    }

    public AudioManagementPackets.BlockBits getAvailableSources() {
        return availableSources;
    }

    public AudioControlSourceType getSourceType() {
        return sourceType;
    }

    public byte[] getAdditionalData() {
        // Returns the stored array itself, not a fresh copy, so writes by a caller change what
        // toString later prints.
        return additionalData;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("SourceEvent{");
        sb.append("sourceType=").append(sourceType);
        sb.append(", additionalData=").append(Arrays.toString(additionalData));
        sb.append(", availableSources=").append(availableSources);
        sb.append('}');

        return sb.toString();
    }
}
