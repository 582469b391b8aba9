/*
 * Event bundling voice prompt settings: a prompts flag, an announcements flag, the current
 * language and the supported languages. All four are final and fixed in the constructor.
 */
package io.intrepid.bose_bmap.event.external.settings;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.VoicePromptLanguage;
import io.intrepid.bose_bmap.model.factories.SettingsPackets;

public class VoicePromptEvent extends BaseExternalEvent implements ExtTag {
    private final boolean voicePromptsEnabled;
    private final VoicePromptLanguage voicePromptLanguage;
    /**
     * This type is nested in SettingsPackets, and its toString decides how the supported languages
     * print in this event's text.
     */
    private final SettingsPackets.SupportedVoicePromptLanguages supportedLanguages;
    private final boolean announcementsEnabled;

    /**
     * The two booleans come first, prompts then announcements, so swapping them at a call site
     * compiles silently. The fields are assigned in a different order from the parameters.
     */
    public VoicePromptEvent(boolean voicePromptsEnabled, boolean announcementsEnabled, VoicePromptLanguage voicePromptLanguage, SettingsPackets.SupportedVoicePromptLanguages supportedLanguages) {
        this.voicePromptsEnabled = voicePromptsEnabled;
        this.voicePromptLanguage = voicePromptLanguage;
        this.supportedLanguages = supportedLanguages;
        this.announcementsEnabled = announcementsEnabled;
    }

    public boolean getVoicePromptsEnabled() {
        return voicePromptsEnabled;
    }

    public VoicePromptLanguage getVoicePromptLanguage() {
        return voicePromptLanguage;
    }

    public SettingsPackets.SupportedVoicePromptLanguages getSupportedLanguages() {
        return supportedLanguages;
    }

    @Override
    public String toString() {
        return "VoicePromptEvent{" +
                "voicePromptsEnabled=" + voicePromptsEnabled +
                ", language=" + voicePromptLanguage +
                ", supportedLanguages=" + supportedLanguages +
                '}';
    }
}
