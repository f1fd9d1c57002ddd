/*
 * Masks text by replacing alternate letters, digits and CJK characters with asterisks, leaving
 * every other character in place.
 */
package app.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class TextMasker {
    public static final int DEFAULT_VALUE;

    private static final Pattern PATTERN;

    static {
        DEFAULT_VALUE = 0;
        // Applied to one character at a time, so it matches only an ASCII digit, an ASCII letter
        // or a CJK ideograph in U+4E00 to U+9FA5.
        PATTERN = Pattern.compile("[0-9]*[a-zA-Z]*[\u4e00-\u9fa5]*");
    }

    /**
     * Replaces every second digit, letter or CJK character with "*".
     */
    public static String maskString(String text) {
        String result = text;
        // Null or empty text is returned unchanged.
        if (!TextUtils.isEmpty(result)) {
            int count = 1;
            // A single character is masked whatever it is, even punctuation.
            if (result.length() == 1) {
                return "*";
            }
            StringBuffer stringBuffer = new StringBuffer();
            int index = 0;
            while (true) {
                int current = index;
                if (current < result.length()) {
                    String part = String.valueOf(result.charAt(current));
                    if (PATTERN.matcher(part).matches()) {
                        // count advances only on matching characters, so "a-b1" gives "a-*1": the
                        // hyphen is kept and does not shift which characters are masked.
                        if (count % 2 == 0) {
                            part = "*";
                        }
                        count++;
                    }
                    stringBuffer.append(part);
                    index = current + 1;
                } else {
                    result = stringBuffer.toString();
                    break;
                }
            }
        }
        return result;
    }
}
