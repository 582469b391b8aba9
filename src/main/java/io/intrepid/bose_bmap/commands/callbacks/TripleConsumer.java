package io.intrepid.bose_bmap.commands.callbacks;

/**
 * Functional consumer receiving three parameters.
 *
 * @param <T1> first parameter type to receive
 * @param <T2> second parameter type to receive
 * @param <T3> third parameter type to receive
 */
public interface TripleConsumer<T1, T2, T3> {
    /**
     * The method is named perform, not accept as in the other consumers, so implementations must
     * use that name.
     */
    void perform(T1 t1, T2 t2, T3 t3);
}
