package vision.log;

/**
 * The log.AppLog calls under the name the layout analysis client uses.
 */
public class AppLog extends log.AppLog {
}
