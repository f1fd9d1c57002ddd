/*
 * Expands @name@ markers in text using the shared MarkConfig, which is created on first use and
 * then cached per replacer.
 */
package app.marks;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarkReplacer {
    /**
     * The match is non-greedy, so "a@x@b@y@" yields markers x and y rather than one spanning
     * match. The pattern has one group.
     */
    public final Pattern markPattern = Pattern.compile("(?:@)(.*?)(?:@)");
    public volatile MarkConfig markStore;

    // Replaces every @name@ marker with its configured value, or *NotFindMark* if it has none.
    public final String replaceMarks(String str) {
        MarkReplacer mr = this;
        if (str == null) {
            return null;
        }
        // Strings without an @ (character 64) skip matching, and null stays null.
        if (str.indexOf(64) < 0) {
            return str;
        }
        Matcher ma = mr.markPattern.matcher(str);
        while (ma.find()) {
            for (int i = 1; i <= ma.groupCount(); i++) {
                String s = ma.group(i);
                String markStr = "@" + s + "@";
                if (mr.markStore == null) {
                    if (MarkConfig.instance == null) {
                        // Double-checked locking on the volatile instance means only one
                        // MarkConfig is built across threads.
                        synchronized (MarkConfig.class) {
                            if (MarkConfig.instance == null) {
                                MarkConfig.instance = new MarkConfig();
                            }
                        }
                    }
                    mr.markStore = MarkConfig.instance;
                }
                String sm = (String)mr.markStore.marks.get(s);
                if (sm == null) {
                    sm = "*NotFindMark*";
                }
                str = str.replace(markStr, sm);
            }
        }
        return str;
    }
}
