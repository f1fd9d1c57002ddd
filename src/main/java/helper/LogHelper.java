package helper;

/**
 * The logging.LogHelper calls under the name the month widget views use, with the tag first as
 * the month view passes it.
 */
public class LogHelper extends logging.LogHelper {
    public static void appendAndLog(String tag, StringBuilder builder, Object value) {
        appendAndLog(builder, value, tag);
    }
}
