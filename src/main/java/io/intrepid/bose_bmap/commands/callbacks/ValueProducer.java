package io.intrepid.bose_bmap.commands.callbacks;

/**
 * Functional producer of result.
 *
 * @param <R> result type
 */
public interface ValueProducer<R> {
    /**
     * Called with no input. The implementation alone decides whether repeated calls return
     * different values.
     */
    R produce();
}
