/*
 * Static string helpers: null and empty normalisation, splitting and joining on a delimiter, and a
 * case-insensitive ordering that hands non-ASCII characters to a locale collator. It also offers
 * lenient integer parsing, MD5 hex digests, array concatenation and quote stripping. split and
 * isInteger reuse isEmpty, compareNatural relies on trimLeadingSpaces, and md5Hex reads the
 * hexDigits table. The only mutable shared state is the lazily created collator.
 */
package com.opera.max.core.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class StringUtils {
    /**
     * Lowercase hex digits indexed by nibble value 0–15, read by md5Hex.
     */
    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String nullIfEmpty(String s) {
        return s != null && s.isEmpty() ? null : s;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean equalsNullSafe(String s1, String s2) {
        return (s1 == null && s2 == null) || (s1 != null && s2 != null && s1.equals(s2));
    }

    /**
     * Splits without regex. An empty piece between delimiters, or before a leading one, is kept as
     * "" only when includeEmpty is set, and a trailing delimiter never adds a piece. For example,
     * "a,,b," on ',' with includeEmpty gives [a, "", b]. Null or empty input gives an empty list.
     */
    public static List<String> split(String str, char delimiter, boolean includeEmpty) {
        List<String> results = new ArrayList<String>();
        if (!StringUtils.isEmpty(str)) {
            int start = 0;
            char[] chars = str.toCharArray();

            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == delimiter) {
                    if (i > start) {
                        results.add(str.substring(start, i));
                    } else if (includeEmpty) {
                        results.add("");
                    }
                    start = i + 1;
                }
            }

            if (start != chars.length) {
                results.add(str.substring(start));
            }
        }

        return results;
    }

    /**
     * Each element passes through String.valueOf, so a null element appears as "null"; an empty
     * source yields "".
     */
    public static <T> String join(Iterable<T> source, String delimiter) {
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        for (T value : source) {
            if (first) {
                first = false;
            } else {
                sb.append(delimiter);
            }
            sb.append(String.valueOf(value));
        }
        return sb.toString();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Collator collator = null;

    /**
     * Compares one lowercased character at a time, after leading spaces and no-break spaces are
     * removed. If both characters are printable ASCII, code order decides. If only one is, an
     * ASCII digit sorts before the other character and any other ASCII character sorts after it.
     * If neither is, the collator decides, and a tie moves on to the next character. When one
     * string is a prefix of the other, the shorter comes first. Digits are not read as numbers, so
     * "10" sorts before "9". Null arguments throw.
     */
    public static int compareNatural(String o1, String o2) {
        String s1 = trimLeadingSpaces(o1);
        String s2 = trimLeadingSpaces(o2);

        int s1Len = s1.length(), s2Len = s2.length();
        int len = s1Len > s2Len ? s2Len : s1Len;

        for (int i = 0; i < len; ++i) {
            int cmp = 0;
            char c1 = Character.toLowerCase(s1.charAt(i)), c2 = Character.toLowerCase(s2.charAt(i));

            if (c1 == c2) {
                continue;
            }

            boolean ascii1 = c1 >= ' ' && c1 < 127;
            boolean ascii2 = c2 >= ' ' && c2 < 127;
            if (ascii1 && ascii2) {
                cmp = c1 > c2 ? 1 : -1;
            } else if (ascii1) {
                cmp = c1 >= '0' && c1 <= '9' ? -1 : 1;
            } else if (ascii2) {
                cmp = c2 >= '0' && c2 <= '9' ? 1 : -1;
            } else {
                // Created on the first non-ASCII pair and reused afterwards, so the default locale
                // at that moment stays in effect.
                if (collator == null) {
                    collator = Collator.getInstance(Locale.getDefault());
                }
                cmp = collator.compare(Character.toString(c1), Character.toString(c2));
            }

            if (cmp != 0) {
                return cmp;
            }
        }

        return s1Len > s2Len ? 1 : s1Len < s2Len ? -1 : 0;
    }

    /**
     * Null, non-numeric or out-of-range text raises NumberFormatException and returns 0, which
     * looks the same as a literal "0".
     */
    public static int parseIntOrZero(String value) {
        int result = 0;

        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            result = 0;
        }

        return result;
    }

    /**
     * Null or empty input short-circuits to false, and any parse failure gives false; "-5" is
     * true, "99999999999" is false.
     */
    public static boolean isInteger(String value) {
        boolean isInteger = false;
        if (!StringUtils.isEmpty(value)) {
            try {
                Integer.parseInt(value);
                isInteger = true;
            } catch (Exception ex) {
            }
        }
        return isInteger;
    }

    /**
     * Only the ASCII space and U+00A0 are skipped; tabs and other whitespace stay.
     */
    private static String trimLeadingSpaces(String s) {
        int length = s.length();
        int i = 0;

        while (i < length) {
            char c = s.charAt(i);
            if (c != ' ' && c != '\u00a0') {
                break;
            }
            ++i;
        }

        return s.substring(i);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes. Both the algorithm
     * and the charset are treated as always present, so their exceptions become AssertionError.
     */
    public static String md5Hex(String s) {
        try {
            byte[] buffer = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            if (buffer == null) {
                return null;
            }
            if (buffer.length == 0) {
                return "";
            }

            int pos = 0;
            char[] chars = new char[buffer.length * 2];
            for (byte b : buffer) {
                // Masking after the shift drops sign extension. For byte 0xA5 (-91), (b >> 4) &
                // 0xf = 10 gives 'a', then b & 0xf = 5 gives '5'.
                chars[pos++] = hexDigits[(b >> 4) & 0xf];
                chars[pos++] = hexDigits[b & 0xf];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds a new array holding a1's elements followed by a2's; a null array throws.
     */
    public static String[] concat(String[] a1, String[] a2) {
        String[] res = new String[a1.length + a2.length];
        System.arraycopy(a1, 0, res, 0, a1.length);
        System.arraycopy(a2, 0, res, a1.length, a2.length);
        return res;
    }

    /**
     * Removes one pair of double quotes only when both ends hold one and the length exceeds 1.
     * "\"x\"" becomes x, while a lone quote or "\"x" is returned unchanged.
     */
    public static String stripQuotes(String text) {
        if (!TextUtils.isEmpty(text)) {
            int len = text.length();
            if (len > 1 && text.charAt(0) == '\"' && text.charAt(len - 1) == '\"') {
                text = text.substring(1, len - 1);
            }
        }
        return text;
    }
}
