/*
 * Single-method function that converts a value of T into R.
 */
package io.intrepid.bose_bmap.commands.callbacks;

public interface ValueTransformer<T, R> {
    R apply(T value);
}
