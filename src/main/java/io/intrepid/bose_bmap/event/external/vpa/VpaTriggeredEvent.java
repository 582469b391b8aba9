/*
 * Reports that a voice assistant was triggered, and by what trigger. Both values are set once in
 * the constructor and read through getters, and toString prints them before the base event's text.
 */
package io.intrepid.bose_bmap.event.external.vpa;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.VoicePersonalAssistant;
import io.intrepid.bose_bmap.model.enums.VoicePersonalAssistantTrigger;

public class VpaTriggeredEvent extends BaseExternalEvent implements ExtTag {

    private VoicePersonalAssistantTrigger trigger;
    private VoicePersonalAssistant voicePersonalAssistant;

    public VpaTriggeredEvent(VoicePersonalAssistantTrigger trigger,
                             VoicePersonalAssistant voicePersonalAssistant) {
        this.trigger = trigger;
        this.voicePersonalAssistant = voicePersonalAssistant;
    }

    public VoicePersonalAssistantTrigger getTrigger() {
        return trigger;
    }

    public VoicePersonalAssistant getVoicePersonalAssistant() {
        return voicePersonalAssistant;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("VoicePersonalAssistantTriggeredEvent{ ");
        // Both enums are dereferenced with name(), so toString throws NullPointerException if
        // either constructor argument was null.
        sb.append("trigger= ").append(trigger.name()).append(", ");
        sb.append("vpa= ").append(voicePersonalAssistant.name()).append("}");
        // The base event text is appended after this event's fields, separated by a space.
        sb.append(" ").append(super.toString());

        return sb.toString();
    }
}
