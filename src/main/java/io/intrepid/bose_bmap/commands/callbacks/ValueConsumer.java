/*
 * Single-argument callback that takes a value and returns nothing.
 */
package io.intrepid.bose_bmap.commands.callbacks;

public interface ValueConsumer<T> {
    void accept(T input);
}
