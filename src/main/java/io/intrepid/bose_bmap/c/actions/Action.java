/*
 * Minimal contract for an operation that is started by a single send() call.
 */
package io.intrepid.bose_bmap.c.actions;

public interface Action {
    void send();
}
