package app.log;

/**
 * The logging.LogHelper calls under the name the folder editor and My Day holders use.
 */
public class LogHelper extends logging.LogHelper {
}
