/*
 * External event that carries no data of its own.
 */
package io.intrepid.bose_bmap.event.external.vpa;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class VpaEvent extends BaseExternalEvent implements ExtTag {}
