package io.intrepid.bose_bmap.commands.callbacks;

/**
 * Functional consumer receiving two parameters.
 *
 * @param <T1> first parameter type to receive
 * @param <T2> second parameter type to receive
 */
public interface PairConsumer<T1, T2> {
    /**
     * Returns nothing, so results can only leave through side effects.
     */
    void accept(T1 t1, T2 t2);
}
