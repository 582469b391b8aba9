/*
 * Carries the current wake-up word, whether it is enabled, and the set of wake-up words the device
 * supports. The constructor fixes all three values. Getters expose the word and the supported set,
 * while the enabled flag is only visible through toString.
 */
package io.intrepid.bose_bmap.event.external.vpa;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.WakeUpWord;
import io.intrepid.bose_bmap.model.factories.VoicePersonalAssistantPackets;

public class WakeUpWordEvent extends BaseExternalEvent implements ExtTag {

    private WakeUpWord wakeUpWord;
    /**
     * No getter returns this flag; toString is its only reader.
     */
    private boolean enabled;
    private VoicePersonalAssistantPackets.SupportedWakeUpWordSet supportedWakeUpWords;

    public WakeUpWordEvent(WakeUpWord wakeUpWord, boolean enabled,
                           VoicePersonalAssistantPackets.SupportedWakeUpWordSet supportedWakeUpWords) {
        this.wakeUpWord = wakeUpWord;
        this.enabled = enabled;
        this.supportedWakeUpWords = supportedWakeUpWords;
    }

    public WakeUpWord getWakeUpWord() {
        return wakeUpWord;
    }

    public VoicePersonalAssistantPackets.SupportedWakeUpWordSet getSupportedWakeUpWords() {
        return supportedWakeUpWords;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("WakeUpWordEvent{ ");
        // wakeUpWord.name() throws NullPointerException when the word is null, whereas a null
        // supportedWakeUpWords is printed as "null".
        sb.append("wakeUpWord= ").append(wakeUpWord.name()).append(", ");
        sb.append("enabled= ").append(enabled).append(", ");
        sb.append("supportedWakeUpWords= ").append(supportedWakeUpWords).append("}");
        sb.append(" ").append(super.toString());

        return sb.toString();
    }
}
