/*
 * Tests whether an int bit mask has all the given flag bits set.
 */
package io.intrepid.bose_bmap.utils;

public class BitMaskUtils {
    public static boolean containsAllFlags(int constraint, int... flags) {
        // Passing no flags gives false, not a vacuous true.
        if (flags == null || flags.length == 0) {
            return false;
        }

        for (int flag : flags) {
            if ((constraint & flag) != flag)
                return false;
        }

        return true;
    }
}
