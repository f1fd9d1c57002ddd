package app.database;

/**
 * The app's shared string steps: joining three parts, cutting characters off both ends, and the
 * "text + flag + text" log prefixes that many classes build.
 */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static String concat(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    public static String concatThree(Object a, Object b, Object c) {
        return concat(a, b, c);
    }

    public static String join(Object a, Object b, Object c) {
        return concat(a, b, c);
    }

    public static String f(Object a, Object b, Object c) {
        return concat(a, b, c);
    }

    public static String format(Object a, Object b, Object c) {
        return concat(a, b, c);
    }

    /** "prefix" + flag + "suffix", left open for more appends. */
    public static StringBuilder appendFlag(String prefix, String suffix, boolean flag) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(flag);
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder newBuilderWithFlag(String prefix, String suffix, boolean flag) {
        return appendFlag(prefix, suffix, flag);
    }

    public static StringBuilder concatBoolean(String prefix, String suffix, boolean flag) {
        return appendFlag(prefix, suffix, flag);
    }

    /** The text without its first start characters and its last fromEnd characters. */
    public static String sub(int fromEnd, int start, String text) {
        return text.substring(start, text.length() - fromEnd);
    }

    public static String trimEnd(int fromEnd, int start, String text) {
        return sub(fromEnd, start, text);
    }

    public static String trimSuffix(int fromEnd, int start, String text) {
        return sub(fromEnd, start, text);
    }

    public static String trimTail(int fromEnd, int start, String text) {
        return sub(fromEnd, start, text);
    }

    public static String trimString(int fromEnd, int start, String text) {
        return sub(fromEnd, start, text);
    }

    public static String removeEnds(int fromEnd, int start, String text) {
        return sub(fromEnd, start, text);
    }

    public static String removeChars(int fromEnd, int start, String text) {
        return sub(fromEnd, start, text);
    }

    public static String cutBothEnds(int fromEnd, int start, String text) {
        return sub(fromEnd, start, text);
    }

    public static String sliceText(int fromEnd, int start, String text) {
        return sub(fromEnd, start, text);
    }

    public static String truncate(int fromEnd, int start, String text) {
        return sub(fromEnd, start, text);
    }
}
