/*
 * Subtype of Action that adds no members, so implementing it needs only send().
 */
package io.intrepid.bose_bmap.c.actions;

public interface ChainedAction extends Action {

}
