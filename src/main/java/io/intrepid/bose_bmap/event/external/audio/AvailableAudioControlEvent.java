/*
 * Carries the audio controls a device reports as supported, held as an
 * AudioManagementPackets.BlockMask that can be built from a raw int mask or passed in whole.
 */
package io.intrepid.bose_bmap.event.external.audio;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.factories.AudioManagementPackets;

public class AvailableAudioControlEvent extends BaseExternalEvent
        implements ExtTag {

    private final AudioManagementPackets.BlockMask supportedControls;

    /**
     * Delegates to the BlockMask constructor, so how the int's bits are read is decided there and
     * not here.
     */
    public AvailableAudioControlEvent(final int mask) {
        this(new AudioManagementPackets.BlockMask(mask));
    }

    public AvailableAudioControlEvent(final AudioManagementPackets.BlockMask supportedControls) {
        super();
        this.supportedControls = supportedControls;
    }

    public AudioManagementPackets.BlockMask getSupportedControls() {
        return supportedControls;
    }

    @Override
    public String toString() {
        return "AvailableAudioControlEvent{"
                + "supportedControls=" + supportedControls
                + '}';
    }
}
