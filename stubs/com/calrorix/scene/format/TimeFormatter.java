/*
 * Stand-in for com.calrorix.scene.format.TimeFormatter of the SMS parsing SDK (not served by any
 * registry): normalizes a time text before extraction (full-width digits and punctuation to
 * ASCII, runs of white space to one space).
 */
package com.calrorix.scene.format;

public class TimeFormatter {
    public static String format(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch >= '\uFF01' && ch <= '\uFF5E') {
                ch = (char) (ch - 0xFEE0);
            } else if (ch == '\u3000') {
                ch = ' ';
            }
            sb.append(ch);
        }
        return sb.toString().replaceAll("\\s+", " ").trim();
    }
}
