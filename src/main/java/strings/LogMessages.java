package strings;

import app.database.StringUtils2;

/**
 * The "text + flag + text" log prefix (StringUtils2.newBuilderWithFlag) as the category helper
 * builds it.
 */
public final class LogMessages {
    private LogMessages() {
    }

    public static StringBuilder withFlag(String prefix, String suffix, boolean flag) {
        return StringUtils2.newBuilderWithFlag(prefix, suffix, flag);
    }
}
