/*
 * Holds a voice-assistant status snapshot: the selected assistant, whether it is connected, and
 * the set of assistants the device supports. All three values are fixed by the constructor, since
 * there are no setters. toString appends the base event's own text after them.
 */
package io.intrepid.bose_bmap.event.external.vpa;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.VoicePersonalAssistant;
import io.intrepid.bose_bmap.model.factories.VoicePersonalAssistantPackets;

public class SupportedVpaInfoEvent extends BaseExternalEvent implements ExtTag {

    private VoicePersonalAssistant selectedVpa;
    /**
     * No getter exposes this flag; only toString reads it.
     */
    private boolean connected;
    private VoicePersonalAssistantPackets.SupportedVpaSet supportedVpas;

    public SupportedVpaInfoEvent(VoicePersonalAssistant selectedVpa,
                                 boolean connected, VoicePersonalAssistantPackets.SupportedVpaSet supportedVpas) {
        this.selectedVpa = selectedVpa;
        this.connected = connected;
        this.supportedVpas = supportedVpas;
    }

    public VoicePersonalAssistant getSelectedVpa() {
        return selectedVpa;
    }

    public VoicePersonalAssistantPackets.SupportedVpaSet getSupportedVpas() {
        return supportedVpas;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("SupportedVpaInfo{ ");
        // name() is called directly, so a null selectedVpa makes toString throw
        // NullPointerException. A null supportedVpas prints as "null" through
        // StringBuilder.append.
        sb.append("selectedVpa= ").append(selectedVpa.name()).append(", ");
        sb.append("isConnected= ").append(connected).append(", ");
        sb.append("supportedVpas= ").append(supportedVpas).append("}");
        // The superclass text goes after the closing brace, separated by one space.
        sb.append(" ").append(super.toString());

        return sb.toString();
    }
}
