/*
 * Linear search of an object array for a value, matching a null needle only to null elements and
 * anything else by identity or equals.
 */
package io.intrepid.bose_bmap.utils;

public class ArrayUtils {
    public static <T> boolean contains(T[] haystack, T needle) {
        if (needle == null) {
            for (T t : haystack) {
                if (t == null) {
                    return true;
                }
            }
        }
        else {
            for (T t : haystack) {
                // needle is non-null on this branch, so its equals can be called even when t is
                // null; a null t never matches.
                if (t == needle || needle.equals(t)) {
                    return true;
                }
            }
        }

        return false;
    }
}
