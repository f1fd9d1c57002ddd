package analytics.config;

/**
 * The logging.Logger2 calls of the analytics SDK, with the tagged warning under the names its
 * checks call.
 */
public class Logger2 extends logging.Logger2 {
    public static void warnTagged(String tag, String msg) {
        warn(tag, msg);
    }

    public static void warnWithTag(String tag, String msg) {
        warn(tag, msg);
    }
}
