package log;

/**
 * The logging.LogHelper calls under the name the task list query uses.
 */
public class LogHelper extends logging.LogHelper {
}
