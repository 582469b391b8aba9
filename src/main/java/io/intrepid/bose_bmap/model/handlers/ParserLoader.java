/*
 * Calls the given class's static no-argument loadParser method by reflection and returns its
 * result through an unchecked cast to the caller's ValueHolder type.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;

import java.lang.reflect.InvocationTargetException;

public class ParserLoader {
    public static <T extends ValueHolder<Integer>> T loadParser(Class<?> parserClass) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return (T) parserClass.getMethod("loadParser").invoke(null);
    }
}
