package logs;

/**
 * The logging.LogHelper calls under the name the task details use.
 */
public class LogHelper extends logging.LogHelper {
}
