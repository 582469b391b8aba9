/*
 * Carries one public final boolean for a hearing setting, set at construction.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class BooleanSettingEvent extends BaseExternalEvent implements ExtTag {

    public final boolean enabled;

    public BooleanSettingEvent(boolean enabled) {this.enabled = enabled;}
}
