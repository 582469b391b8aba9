/*
 * Event holding ringtone and haptics flags that can be changed through setters after construction.
 * It has no getters, so the text form is the only place the flags are read.
 */
package io.intrepid.bose_bmap.event.external.settings;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class AlertsEvent extends BaseExternalEvent implements ExtTag {
    private boolean ringtoneEnabled;
    private boolean hapticsEnabled;

    public AlertsEvent(boolean ringtoneEnabled, boolean hapticsEnabled) {
        this.ringtoneEnabled = ringtoneEnabled;
        this.hapticsEnabled = hapticsEnabled;
    }

    public void setRingtoneEnabled(boolean ringtoneEnabled) {
        this.ringtoneEnabled = ringtoneEnabled;
    }

    public void setHapticsEnabled(boolean hapticsEnabled) {
        this.hapticsEnabled = hapticsEnabled;
    }

    @Override
    public String toString() {
        return "AlertsEvent{" +
                "ringtoneEnabled=" + ringtoneEnabled +
                ", hapticsEnabled=" + hapticsEnabled +
                '}';
    }
}
