package logging;

/**
 * The LogHelper calls under the name the screenshot router uses.
 */
public class LogFormat extends LogHelper {
}
