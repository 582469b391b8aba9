/*
 * Lets callers request function block information, receive the GetFunctionBlocksEvent through a
 * ValueConsumer and get an Action back.
 */
package io.intrepid.bose_bmap.commands;

import io.intrepid.bose_bmap.c.actions.Action;
import io.intrepid.bose_bmap.commands.callbacks.ValueConsumer;
import io.intrepid.bose_bmap.event.external.device3.GetFunctionBlocksEvent;

public interface EventRequester {
    Action getFunctionBlocks(ValueConsumer<GetFunctionBlocksEvent> event);
}
