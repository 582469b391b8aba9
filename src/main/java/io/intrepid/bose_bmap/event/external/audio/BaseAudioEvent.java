package io.intrepid.bose_bmap.event.external.audio;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

/**
 * Base audio event class.
 */
public class BaseAudioEvent extends BaseExternalEvent implements ExtTag {

}
