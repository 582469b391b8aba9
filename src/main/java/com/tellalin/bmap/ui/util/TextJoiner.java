/*
 * Joins two text pieces into one string, with a period and space or a single space between.
 */
package com.tellalin.bmap.ui.util;

public class TextJoiner {

    public static String joinSentence(CharSequence first, CharSequence second) {
        return first + ". " + second;
    }

    public static String joinWords(CharSequence first, CharSequence second) {
        return first + " " + second;
    }

}
