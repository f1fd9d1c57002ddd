package app.rules.loader;

/**
 * String checks and the shared word tables of the bill and ticket rule engine.
 */
public final class Strings {
    /** Honorific endings that mark a value as a person's name without a dictionary lookup. */
    public static final String[] suffixes = {"先生", "女士", "小姐", "老师", "同学", "经理"};

    public static final String[] TOKENS = {};

    private Strings() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
