/*
 * Wraps one AudioControlValue as an external event and exposes it through getControl, and toString
 * prints only that value.
 */
package io.intrepid.bose_bmap.event.external.audio;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.AudioControlValue;

public class AudioControlCommandConfirmationEvent extends BaseExternalEvent implements ExtTag {
    private final AudioControlValue control;

    public AudioControlCommandConfirmationEvent(final AudioControlValue control) {
        // The base class leaves the device unset and unsealed, so setDevice may still be called
        // after construction.
        super();
        this.control = control;
    }

    public AudioControlValue getControl() {
        return control;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AudioControlCommandConfirmationEvent{");
        sb.append("control=").append(control);
        sb.append('}');
        return sb.toString();
    }
}
