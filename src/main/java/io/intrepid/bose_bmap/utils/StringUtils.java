/*
 * Null-tolerant string helpers: an enum's name, an emptiness test, and joining delimiter-separated
 * words into one capitalized run.
 */
package io.intrepid.bose_bmap.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StringUtils {
    public static String enumName(Enum<?> value) {
        if (value != null) {
            return value.name();
        }
        else {
            return null;
        }
    }

    public static <T extends CharSequence> CharSequence toTitleCase(T str, char delimiter, boolean retainDelimeter) {
        // Null or empty input is returned unchanged, as the same object.
        if (str == null || str.length() == 0)
            return str;

        StringBuilder stringBuilder = new StringBuilder();
        List<String> words = new ArrayList<>();
        int startIndex = 0;
        for (int i = 0; i < str.length(); ++i) {
            if (str.charAt(i) == delimiter) {
                // Leading, trailing or repeated delimiters yield no empty words, because a word is
                // cut only when startIndex < i.
                if (startIndex < i) {
                    words.add(str.subSequence(startIndex, i).toString());
                }

                startIndex = i + 1;
            }

            // Adds the final word, which has no delimiter after it.
            if (i == str.length() - 1 && startIndex <= i) {
                words.add(str.subSequence(startIndex, i + 1).toString());
            }
        }

        Locale locale = Locale.ENGLISH;
        for (int i = 0; i < words.size(); ++i) {
            String word = words.get(i);

            int len = word.length();

            // Words are joined with nothing between them, and the flag only sets the first word's
            // initial case: "HELLO_WORLD" with '_' gives "helloWorld" when false and "HelloWorld"
            // when true.
            boolean isFirst = retainDelimeter || i > 0;

            String firstLetter = word.substring(0, 1);
            stringBuilder.append(isFirst ? firstLetter.toUpperCase(locale) : firstLetter.toLowerCase(locale));

            stringBuilder.append(word.substring(1, len).toLowerCase(locale));
        }

        return stringBuilder.toString();
    }

    public static boolean isEmpty(CharSequence url) {
        return url == null || url.length() == 0;
    }
}
