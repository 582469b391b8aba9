package com.tellalin.bmap.rx.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * String utilities.
 */
public abstract class StringUtils {
 /**
  * Each thread compiles its own array on first use. Callers select patterns by index, so
  * reordering entries changes their meaning.
  */
 private static final ThreadLocal<Pattern[]> patterns = new ThreadLocal<Pattern[]>() {
  @Override protected Pattern[] initialValue() {
   return createPatterns();
  }

  protected Pattern[] createPatterns() {
   return new Pattern[] {
           // 0
           Pattern.compile("[\\t\\n\\u0590-\\uFFFF]"),
           // 1
           Pattern.compile("[^a-zA-Z0-9]"),
           // 2
           Pattern.compile(
                   "^" +
                           "([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@" +
                           "([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}" +
                           "$"
           ),
   };
  }
 };

 /**
  * A per-thread character buffer of 8192 chars.
  */
 private static final ThreadLocal<char[]> chars = new ThreadLocal<char[]>() {
  @Override protected char[] initialValue() {
   return createChars();
  }

  protected char[] createChars() {
   return new char[8192];
  }
 };

 /**
  * <p>Removes whitespace (as defined by {@link Character#isWhitespace(char)}) from both
  * ends of this sequence, returning {@code null} or empty input unchanged.</p>
  *
  * <pre>
  * StringUtils.trim(null)          = null
  * StringUtils.trim("")            = ""
  * StringUtils.trim("     ")       = ""
  * StringUtils.trim("abc")         = "abc"
  * StringUtils.trim("    abc    ") = "abc"
  * </pre>
  *
  * @param str T the sequence to be trimmed, may be null
  * @return the trimmed sequence, {@code null} if null input
  */
 public static <T extends CharSequence> T trim(T str) {
  if (TextUtils.isEmpty(str)) {
   return str;
  }

  // For "  ab " (length 5), start stops at 2 and end stops at 4, giving subSequence(2, 4) = "ab".
  int start = 0;

  int length = str.length();
  for (; start < length; start++) {
   if (!Character.isWhitespace(str.charAt(start))) {
    break;
   }
  }

  int end = start;
  if (start < length) {
   end = length;
   // The end - 1 > start bound keeps a single non-whitespace character at start.
   for (; end - 1 > start; end--) {
    if (!Character.isWhitespace(str.charAt(end - 1))) {
     break;
    }
   }
  }

  if (start >= end) {
   // only whitespace: return an empty sequence
   return str instanceof String ? (T) "" : (T) str.subSequence(0, 0);
  } else {
   return (T) str.subSequence(start, end);
  }
 }

 /**
  * Search for chr within sequence from fromIndex to the end of sequence.
  *
  * @param sequence sequence to be searched.
  * @param chr character to be searched for
  * @param fromIndex the index in sequence to begin search from.
  * @return index of character chr within sequence, -1 if not found.
  */
 public static int indexOf(CharSequence sequence, char chr, int fromIndex) {
  // fromIndex must be non-negative; a start at or past the end returns -1.
  for (int i = fromIndex; i < sequence.length(); i++) {
   if (sequence.charAt(i) == chr) {
    return i;
   }
  }
  return -1;
 }

 /**
  * Search for the nth occurrence of chr within sequence.
  *
  * @param sequence sequence to be searched.
  * @param chr character to be searched for
  * @param occurs number of occurances expected, if occurs == 1, this is equivalent to #indexOf(CharSequence, char, int) from index 0.
  * @return index of the nth chr within sequence, -1 if it does not occur <code>occurs</code> number of times.
  */
 public static int indexOfNth(CharSequence sequence, char chr, int occurs) {
  int index = indexOf(sequence, chr, 0);
  // An occurs of 1 or less returns the first occurrence. For "a,b,c" with ',' and occurs 2, the
  // indices are 1, then 3.
  while (--occurs > 0 && index != -1) {
   index = indexOf(sequence, chr, index + 1);
  }
  return index;
 }

 /** Checks whether two sequences compare as equal. */
 public static boolean equals(CharSequence a, CharSequence b) {
  return compare(a, b) == 0;
 }

 /** Compares two strings alphabetically. */
 public static int compare(CharSequence a, CharSequence b) {
  // Only taken when both are Comparable. Null never matches instanceof, so nulls fall through to
  // the checks below.
  if (a instanceof Comparable && b instanceof Comparable) {
   return ((Comparable) a).compareTo(b);
  }

  // Both null.
  if (a == null && b == null) {
   return 0;
  }

  // String a is null.
  if (a == null) {
   return -1;
  }

  // String b is null.
  if (b == null) {
   return 1;
  }

  // Both strings are non-null.
  int aLen = a.length();
  int bLen = b.length();

  for (int i = 0, count = Math.min(aLen, bLen); i < count; i++) {
   // Returns the raw char difference, not just its sign. Otherwise a shorter prefix sorts first:
   // "ab" vs "abc" gives -1.
   int c = a.charAt(i) - b.charAt(i);
   if (c < 0 || c > 0) {
    return c;
   }
  }

  return aLen - bLen;
 }
}
