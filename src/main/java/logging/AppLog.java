package logging;

/**
 * The log.AppLog calls under the name the vision kit's core and utilities use.
 */
public class AppLog extends log.AppLog {
}
